import os,sys
R=sys.argv[1] if len(sys.argv)>1 else '/work/main'
from collections import Counter
c=Counter()
for line in open('/work/shared/notes/sdk-part-files.tsv').read().splitlines()[1:]:
    f,p=line.split('\t')[:2]
    if os.path.exists(f'{R}/src/parked/java/{f}'): c[p]+=1
for p in sorted(c): print(p,c[p])
print('total',sum(c.values()))
