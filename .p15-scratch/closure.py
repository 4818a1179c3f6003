import os,re,sys,glob
R='/work/main'
def exists(root,c):
    p=c.replace('.','/')
    return glob.glob(f'{R}/{root}/{p}.*')
protomsgs=set()
for f in glob.glob(R+'/src/main/proto/**/*.proto',recursive=True):
    protomsgs|=set(re.findall(r'^\s*(?:message|enum)\s+(\w+)',open(f).read(),re.M))
skip=('android.','java.','javax.','kotlin','dagger.','io.reactivex','androidx.','org.','shadow.io.','shadow.okio','shadow.okhttp','shadow.retrofit','shadow.com.google','shadow.com.squareup.wire','shadow.kotlinx','kotlinx')
seen={};todo=[(a,None) for a in sys.argv[1:]]
while todo:
    c,parent=todo.pop()
    if c in seen: continue
    if c.startswith(skip): continue
    if exists('src/main/java',c) or exists('stubs/java',c) or c.split('.')[-1] in protomsgs: continue
    fs=exists('src/parked/java',c)
    if not fs:
        # maybe nested class
        outer='.'.join(c.split('.')[:-1])
        if outer and (exists('src/main/java',outer) or exists('src/parked/java',outer)):
            continue
        seen[c]=('none',parent);continue
    seen[c]=('parked',parent)
    src=open(fs[0]).read()
    for imp in re.findall(r'^import\s+([\w.]+)',src,re.M):
        todo.append((imp,c))
np=[c for c,v in seen.items() if v[0]=='parked']; nn=[c for c,v in seen.items() if v[0]=='none']
print('parked',len(np),'none',len(nn))
if '-v' in os.environ.get('V',''):
    for c in sorted(seen): print(seen[c][0],c,'<-',seen[c][1])
