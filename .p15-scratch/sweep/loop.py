import json,subprocess,re,os,sys,shutil
R='/work/wt/sweep'; P=R+'/src/parked/java/'
g=json.load(open('/tmp/sweep/graph.json'))
deps=g['deps']
rdeps={}
for f,ds in deps.items():
    for d in ds: rdeps.setdefault(d,set()).add(f)
cp=open('/tmp/sweep-cp.txt').read().strip()
KCP=open('/tmp/sweep/kcp.txt').read().strip()
M=os.path.expanduser('~/.m2/repository')
PARC=f'{M}/org/jetbrains/kotlin/kotlin-parcelize-compiler/2.2.21/kotlin-parcelize-compiler-2.2.21.jar'
cur=set(l.strip() for l in open(sys.argv[1]) if l.strip())
log=open('/tmp/sweep/loop.log','a')
def errfiles(out,ext):
    fs=set()
    for m in re.finditer(r'^(?:e: )?(?:file://)?(/\S+?\.(?:kt|java)):\d+(?::\d+)?:? (?:error)?',out,re.M):
        p=m.group(1)
        if p.startswith(P): fs.add(p[len(P):])
        else: fs.add('OTHER:'+p)
    return fs
def cascade(bad):
    out=set(); todo=list(bad)
    while todo:
        f=todo.pop()
        if f in out: continue
        out.add(f); todo.extend(rdeps.get(f,()))
    return out
def run(cmd):
    r=subprocess.run(cmd,capture_output=True,text=True)
    return r.returncode,r.stdout+r.stderr
rnd=0
CASCADE=os.environ.get("CASCADE","1")=="1"
while True:
    rnd+=1
    kts=sorted(f for f in cur if f.endswith('.kt')); javas=sorted(f for f in cur if f.endswith('.java'))
    for d in ('kout','jout'):
        shutil.rmtree('/tmp/sweep/'+d,ignore_errors=True); os.makedirs('/tmp/sweep/'+d)
    bad=set()
    if kts:
        open('/tmp/sweep/kargs','w').write('\n'.join(P+f for f in kts+javas))
        rc,out=run(['java','-Xmx6g','-cp',KCP,'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler','-no-stdlib','-no-reflect',
            '-jvm-target','17','-api-version','2.0','-Xnullability-annotations=@io.reactivex.annotations:warn',
            '-Xplugin='+PARC,'-Xfriend-paths='+R+'/target/classes','-nowarn','-cp',R+'/target/classes:'+cp,'-d','/tmp/sweep/kout','@/tmp/sweep/kargs'])
        open(f'/tmp/sweep/kotlin{rnd}.out','w').write(out)
        if rc!=0:
            bad=errfiles(out,'kt')
            if not bad: print('kotlinc failed without file errors'); print(out[-3000:]); sys.exit(1)
    if not bad and javas:
        open('/tmp/sweep/jargs','w').write('\n'.join(P+f for f in javas))
        rc,out=run(['javac','-J-Xmx4g','--release','17','-nowarn','-proc:none','-Xmaxerrs','100000','-encoding','UTF-8','-implicit:none',
            '-cp','/tmp/sweep/kout:'+R+'/target/classes:'+cp,'-d','/tmp/sweep/jout','@/tmp/sweep/jargs'])
        open(f'/tmp/sweep/javac{rnd}.out','w').write(out)
        if rc!=0:
            bad=errfiles(out,'java')
            if not bad: print('javac failed without file errors'); print(out[-3000:]); sys.exit(1)
    if not bad: break
    others=[b for b in bad if b.startswith('OTHER:')]
    if others: print('errors outside parked:',others[:5])
    bad-= set(others)
    rem=(cascade(bad) if CASCADE else bad)&cur
    print(f'round {rnd}: {len(cur)} files, {len(bad)} with errors, removing {len(rem)}',flush=True)
    log.write(f'round {rnd}: errors in {sorted(bad)}\n cascade {sorted(rem-bad)}\n')
    cur-=rem
open('/tmp/sweep/ok.txt','w').write('\n'.join(sorted(cur))+'\n')
print('OK',len(cur))
