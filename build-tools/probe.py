#!/usr/bin/env python3
"""Find the files of src/main/java that compile: iterate mvn compile, excluding files with errors
and every file that references an excluded one, until the build is clean. Writes the pom's
exclude list.
Usage (from the worktree root):
  probe.py --start-from-pom [--try GLOB ...] [--try-file LIST]
    starts from the pom's current excludes, first takes out of the exclude list the files that
    match a GLOB (fnmatch on paths relative to src/main/java, e.g. 'com/yy/mobile/*') or that
    LIST names (one path a line), then compiles and re-excludes what fails.
  probe.py --start-from-pom --try-all   tries every file again (slow, ~5-10 min).
  --once: compile one round only (log in target/probe_last.log), then put the pom's list back as it was.
  Every round's log is kept as target/probe_round<N>.log."""
import os, re, subprocess, sys, json
ROOT = os.getcwd()
SRC = os.path.join(ROOT, 'src/main/java')
POM = os.path.join(ROOT, 'pom.xml')

def strip(code):
    code = re.sub(r'/\*.*?\*/', ' ', code, flags=re.S)
    code = re.sub(r'//[^\n]*', ' ', code)
    code = re.sub(r'"(?:\\.|[^"\\\n])*"', '""', code)
    return code

files = {}
for d, _, fs in os.walk(SRC):
    for f in fs:
        if f.endswith('.java') or f.endswith('.kt'):
            rel = os.path.relpath(os.path.join(d, f), SRC)
            files[rel] = open(os.path.join(d, f), encoding='utf-8', errors='replace').read()

info = {}
by_fqn = {}
by_pkg = {}
for rel, code in files.items():
    c = strip(code)
    m = re.search(r'^\s*package\s+([\w.]+)', c, re.M)
    pkg = m.group(1) if m else ''
    imports = re.findall(r'^\s*import\s+(?:static\s+)?([\w.]+(?:\.\*)?)', c, re.M)
    # top-level declarations only (nested ones such as Builder are reached through their outer class)
    decls = set(re.findall(r'^(?:(?:public|private|internal|protected|abstract|final|open|data|sealed|enum|annotation|inline|value|static|strictfp)[ \t]+)*(?:class|interface|enum|object|typealias|@interface)[ \t]+([A-Za-z_][\w$]*)', c, re.M))
    words = set(re.findall(r'[A-Za-z_][\w$]*', c))
    info[rel] = (pkg, imports, decls, words)
    for dname in decls:
        by_fqn.setdefault(pkg + '.' + dname, set()).add(rel)
        by_pkg.setdefault(pkg, {}).setdefault(dname, set()).add(rel)
    # top-level kotlin funs/vals
    if rel.endswith('.kt'):
        for fn in re.findall(r'^(?:fun|val|var)\s+(?:<[^>]*>\s*)?(?:[\w.]+\.)?([A-Za-z_]\w*)', c, re.M):
            by_fqn.setdefault(pkg + '.' + fn, set()).add(rel)

deps = {rel: set() for rel in files}
for rel, (pkg, imports, decls, words) in info.items():
    for imp in imports:
        if imp.endswith('.*'):
            p = imp[:-2]
            for name, owners in by_pkg.get(p, {}).items():
                if name in words: deps[rel] |= owners
        else:
            # import a.b.C or a.b.C.Inner
            parts = imp.split('.')
            for k in range(len(parts), 1, -1):
                fq = '.'.join(parts[:k])
                if fq in by_fqn:
                    deps[rel] |= by_fqn[fq]; break
    for name, owners in by_pkg.get(pkg, {}).items():
        if name in words: deps[rel] |= owners
    deps[rel].discard(rel)

rdeps = {rel: set() for rel in files}
for a, bs in deps.items():
    for b in bs: rdeps[b].add(a)

def closure(excl):
    stack = list(excl); seen = set(excl)
    while stack:
        x = stack.pop()
        for y in rdeps.get(x, ()):
            if y not in seen:
                seen.add(y); stack.append(y)
    return seen

def write_pom(excl):
    p = open(POM).read()
    body = ''.join('                    <exclude>%s</exclude>\n' % e.replace('$', '?') for e in sorted(excl))
    p = re.sub(r'(<!-- EXCLUDES BEGIN -->\n).*?(\s*<!-- EXCLUDES END -->)', lambda m: m.group(1) + body.rstrip('\n') + m.group(2), p, flags=re.S)
    open(POM, 'w').write(p)

def current_excl():
    p = open(POM).read()
    m = re.search(r'<!-- EXCLUDES BEGIN -->(.*?)<!-- EXCLUDES END -->', p, re.S)
    return set(x.replace('?', '$') for x in re.findall(r'<exclude>([^<]+)</exclude>', m.group(1)))

ERR_KT = re.compile(r'^e: (?:file://)?(\S+?\.kt):\d+:\d+')
ERR_JAVA = re.compile(r'^\[ERROR\] (\S+?\.java):\[\d+,\d+\]')

def run_compile():
    r = subprocess.run(['mvn', '-o', '-B', '-q', 'compile', '-Dandroid.skipAars=true'], cwd=ROOT, capture_output=True, text=True)
    out = r.stdout + r.stderr
    open('/tmp/probe_last.log', 'w').write(out)
    open(os.path.join(ROOT, 'target', 'probe_last.log'), 'w').write(out)
    bad = set()
    for line in out.splitlines():
        if not (line.startswith('[ERROR]') or line.startswith('e:')): continue
        for m in re.finditer(r'src-filtered/(\S+?\.(?:kt|java))\b', line):
            bad.add(m.group(1))
    return r.returncode, bad, out

if __name__ == '__main__':
    args = sys.argv[1:]
    import fnmatch
    excl = current_excl() if '--start-from-pom' in args else set()
    if '--try-all' in args: excl = set()
    tries = [args[i + 1] for i, a in enumerate(args) if a == '--try']
    for i, a in enumerate(args):
        if a == '--try-file':
            tries_exact = set(l.strip() for l in open(args[i + 1]) if l.strip())
            excl -= tries_exact
    if tries:
        excl = set(e for e in excl if not any(fnmatch.fnmatch(e, g) for g in tries))
    excl &= set(files)
    orig = current_excl()
    rnd = 0
    while True:
        rnd += 1
        write_pom(excl)
        rc, bad, out = run_compile()
        print('round %d: %d excluded, rc=%d, %d files with errors' % (rnd, len(excl), rc, len(bad)), flush=True)
        open(os.path.join(ROOT, 'target', 'probe_round%d.log' % rnd), 'w').write(out)
        if '--once' in args:
            write_pom(orig); print('files with errors:\n' + '\n'.join(sorted(bad))); sys.exit(0)
        if rc == 0: break
        if not bad:
            print(out[-3000:]); sys.exit(1)
        excl = closure(excl | bad)
    print('in the build: %d of %d' % (len(files) - len(excl), len(files)))
