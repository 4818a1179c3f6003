# builds dependency graph of parked SDK files; writes /tmp/sweep/graph.json
import os,re,glob,json,zipfile,sys
R='/work/wt/sweep'
P=R+'/src/parked/java/'
EXCL=['com/squareup/sdk/','com/squareup/api/','com/squareup/checkoutflow/','com/squareup/tenderpayment/',
 'com/squareup/payment/pending/','com/squareup/transactionhistory/','com/squareup/analytics/',
 'com/squareup/settings/server/AccountStatusSettings','com/squareup/account/','com/squareup/container/',
 'com/squareup/ui/main/','com/squareup/permissions/','shadow/com/squareup/mortar/','com/squareup/RegisterAppDelegate']
# available classes
avail=set()
for f in glob.glob(R+'/target/classes/**/*.class',recursive=True):
    avail.add(f[len(R+'/target/classes/'):-6].replace('/','.').replace('$','.'))
for jar in open('/tmp/sweep-cp.txt').read().strip().split(':'):
    if not jar.endswith('.jar') or not os.path.exists(jar): continue
    try:
        for n in zipfile.ZipFile(jar).namelist():
            if n.endswith('.class'): avail.add(n[:-6].replace('/','.').replace('$','.'))
    except Exception as e: print('bad jar',jar,e)
availpkg=set(c.rsplit('.',1)[0] for c in avail)
# parked files
files=[f[len(P):] for f in glob.glob(P+'**/*.*',recursive=True) if os.path.isfile(f)]
def pkgof(rel): return os.path.dirname(rel).replace('/','.')
decl={}   # fqcn -> file
topfun={} # pkg -> {name: [files]}
bypkg={}
for rel in files:
    src=open(P+rel,errors='replace').read()
    pk=pkgof(rel)
    m=re.search(r'^package\s+([\w.]+)',src,re.M)
    if m and m.group(1)!=pk: print('pkg mismatch',rel,m.group(1))
    bypkg.setdefault(pk,[]).append(rel)
    base=os.path.basename(rel).rsplit('.',1)[0]
    decl.setdefault(pk+'.'+base,rel)
    if rel.endswith('.kt'):
        for n in re.findall(r'^(?:[a-z]+\s+)*(?:class|interface|object|typealias)\s+(\w+)',src,re.M):
            decl.setdefault(pk+'.'+n,rel)
        for n in re.findall(r'^(?:[a-z]+\s+)*(?:fun|val|var)\s+(?:<[^>]*>\s*)?(?:[\w.<>?, *]+\.)?(\w+)',src,re.M):
            topfun.setdefault(pk,{}).setdefault(n,[]).append(rel)
deps={}; missing={}
for rel in files:
    src=open(P+rel,errors='replace').read()
    pk=pkgof(rel)
    d=set(); miss=set()
    for m in re.finditer(r'^import\s+(static\s+)?([\w.]+)(\.\*)?',src,re.M):
        st,c,star=m.groups()
        if star:
            if c in availpkg or c in avail or c.startswith(("java.","javax.")): continue
            if c in bypkg: continue
            miss.add(c+'.*'); continue
        if c in avail or c.startswith(("java.","javax.")): continue
        if c in decl: d.add(decl[c]); continue
        # nested / member: walk up
        parts=c.split('.'); ok=False
        for i in range(len(parts)-1,0,-1):
            o='.'.join(parts[:i])
            if o in avail: ok=True;break
            if o in decl: d.add(decl[o]); ok=True;break
        if ok: continue
        # kotlin top-level function/property
        pkg,name=c.rsplit('.',1)
        if pkg in topfun and name in topfun[pkg]:
            d.update(topfun[pkg][name]); continue
        if pkg in availpkg and name[:1].islower(): continue
        miss.add(c)
    # same-package references
    toks=set(re.findall(r'\b([A-Z]\w*)\b',src))
    for t in toks:
        c=pk+'.'+t
        if c in decl and decl[c]!=rel and c not in avail: d.add(decl[c])
    if False:
        words=set(re.findall(r'\b([a-z]\w*)\b',src))
        for n,fs in topfun[pk].items():
            if n in words: d.update(x for x in fs if x!=rel)
    d.discard(rel)
    deps[rel]=sorted(d); missing[rel]=sorted(miss)
excluded=[f for f in files if any(f.startswith(e) for e in EXCL) or not (f.startswith('com/squareup/') or f.startswith('shadow/'))]
# dup: declared fqcn already available
dups={}
for c,rel in decl.items():
    if c in avail: dups.setdefault(rel,[]).append(c)
json.dump(dict(files=files,deps=deps,missing=missing,excluded=excluded,dups=dups),open('/tmp/sweep/graph.json','w'))
print(len(files),'files',len(excluded),'excluded',len(dups),'with dup decls')
