import os,re,glob,sys
sys.argv=['x']
exec(open('/tmp/w/closure.py').read().split("seen={}")[0])
R='/work/main'
def clos(start):
    seen={};todo=[start]
    while todo:
        c=todo.pop()
        if c in seen or c.startswith(skip): continue
        if exists('src/main/java',c) or exists('stubs/java',c) or c.split('.')[-1] in protomsgs: continue
        fs=exists('src/parked/java',c)
        if not fs:
            outer='.'.join(c.split('.')[:-1])
            if outer and (exists('src/main/java',outer) or exists('src/parked/java',outer)): continue
            seen[c]='none';continue
        seen[c]='parked'
        for imp in re.findall(r'^import\s+([\w.]+)',open(fs[0]).read(),re.M): todo.append(imp)
    return seen
from collections import Counter
cnt=Counter()
res=[]
for f in glob.glob(R+'/src/parked/java/com/squareup/**/*.*',recursive=True):
    c=f[len(R+'/src/parked/java/'):].rsplit('.',1)[0].replace('/','.')
    s=clos(c); p=sum(1 for v in s.values() if v=='parked'); n=len(s)-p
    res.append((p,n,c))
res.sort()
for k in [(1,0),(1,1),(2,0),(2,1),(1,2)]:
    print(k, sum(1 for r in res if (r[0],r[1])==k))
print(sum(1 for r in res if r[0]+r[1]<=3), len(res))
