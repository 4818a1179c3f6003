import json,sys
g=json.load(open('/tmp/sweep/graph.json'))
deps=g['deps'];miss=g['missing'];excl=set(g['excluded']);dups=g['dups']
bad=set(f for f in g['files'] if miss[f] or f in excl or f in dups)
extra=set(l.strip() for l in open('/tmp/sweep/bad.txt')) if len(sys.argv)>1 else set()
bad|=extra
# propagate: a file is bad if any dep is bad
changed=True
while changed:
    changed=False
    for f in g['files']:
        if f not in bad and any(d in bad for d in deps[f]):
            bad.add(f);changed=True
# dagger groups
import os
good=[f for f in g['files'] if f not in bad]
gs=set(good)
for f in list(good):
    b=f.rsplit('.',1)[0]
    for suf in ('_Factory','_MembersInjector'):
        pass
for f in g['files']:
    b=os.path.basename(f).rsplit('.',1)[0]
    for suf in ('_Factory','_MembersInjector'):
        if b.endswith(suf):
            base=os.path.join(os.path.dirname(f),b[:-len(suf)])
            # base may be in main already
            cands=[x for x in g['files'] if x.rsplit('.',1)[0]==base]
            for x in cands:
                if (x in gs)!=(f in gs): print('dagger split',f,x, f in gs, x in gs)
print(len(good),'good', len(bad),'bad')
open('/tmp/sweep/good.txt','w').write('\n'.join(sorted(good))+'\n')
