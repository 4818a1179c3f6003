import re,glob,sys
exec(open('/tmp/w/closure.py').read().split("seen={}")[0])
def clos(starts, stop=()):
    seen={};todo=list(starts)
    while todo:
        c=todo.pop()
        if c in seen or c.startswith(skip) or c in stop: continue
        if exists('src/main/java',c) or exists('stubs/java',c) or c.split('.')[-1] in protomsgs: continue
        fs=exists('src/parked/java',c)
        if not fs:
            outer='.'.join(c.split('.')[:-1])
            if outer and (exists('src/main/java',outer) or exists('src/parked/java',outer)): continue
            seen[c]='none';continue
        seen[c]='parked'
        for imp in re.findall(r'^import\s+([\w.]+)',open(fs[0]).read(),re.M): todo.append(imp)
    return seen
RSAC='com.squareup.sdk.reader.ReaderSdkAppComponent'; MA='com.squareup.ui.main.MainActivity'; RSMAC='com.squareup.ui.main.ReaderSdkMainActivityComponent'
def imports(c): return re.findall(r'^import\s+([\w.]+)',open(exists('src/parked/java',c)[0]).read(),re.M)
mods=[i for i in imports(RSMAC)]
half=len(mods)//2
groups={}
groups['ma']=clos([MA])
groups['m1']=clos(mods[:half],stop=set(groups['ma']))
groups['m2']=clos(mods[half:],stop=set(groups['ma'])|set(groups['m1']))
allprev=set(groups['ma'])|set(groups['m1'])|set(groups['m2'])
groups['app']=clos([i for i in imports(RSAC) if i not in (MA,RSMAC)],stop=allprev)
for g,s in groups.items():
    s={k:v for k,v in s.items() if not k.startswith('com.squareup.sdk.reader')}
    with open(f'/tmp/w/group-{g}.txt','w') as f:
        for k in sorted(s): f.write(f'{s[k]}\t{k}\n')
    print(g, sum(1 for v in s.values() if v=='parked'), sum(1 for v in s.values() if v=='none'))
