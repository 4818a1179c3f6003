import json
g=json.load(open('/tmp/sweep/graph.json'));deps=g['deps']
good=set(l.strip() for l in open('good.txt') if l.strip()); ok=set(l.strip() for l in open('ok.txt') if l.strip())
tried=set(l.strip() for l in open('tried.txt')) if __import__('os').path.exists('tried.txt') else set()
S=good-ok
ch=True
while ch:
    ch=False
    for f in list(S):
        if any(d not in ok and d not in S for d in deps[f]): S.discard(f); ch=True
print(len(S),'retry candidates')
open('retry.txt','w').write('\n'.join(sorted(ok|S))+'\n')
