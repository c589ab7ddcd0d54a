#!/usr/bin/env python3
"""git merge BRANCH, resolving a conflict in pom.xml's exclude list file by file, three-way: a file
takes the state (excluded or in) of the side that changed it against the merge base. Other conflicts
are left for you. After a merge, build; if something fails, settle with probe.py --start-from-pom.
Usage (in a checkout): build-tools/merge.py BRANCH"""
import re, subprocess, sys
br = sys.argv[1]
r = subprocess.run(['git', 'merge', '--no-edit', br], capture_output=True, text=True)
print(r.stdout, r.stderr)
if r.returncode == 0: sys.exit(0)
def show(stage):
    return subprocess.run(['git', 'show', ':%d:pom.xml' % stage], capture_output=True, text=True).stdout
un = subprocess.run(['git', 'diff', '--name-only', '--diff-filter=U'], capture_output=True, text=True).stdout.split()
if 'pom.xml' in un:
    ours, theirs = show(2), show(3)
    def ex(p):
        m = re.search(r'<!-- EXCLUDES BEGIN -->(.*?)<!-- EXCLUDES END -->', p, re.S)
        return set(re.findall(r'<exclude>([^<]+)</exclude>', m.group(1)))
    O, T, B = ex(ours), ex(theirs), ex(show(1))
    keep = set(f for f in O | T | B if ((f in O) if (f in O) != (f in B) else (f in T)))
    # take 'ours' outside the list, then try a 3-way merge of the rest with the lists made equal
    body = ''.join('                    <exclude>%s</exclude>\n' % e for e in sorted(keep)).rstrip('\n')
    fix = lambda p: re.sub(r'(<!-- EXCLUDES BEGIN -->\n).*?(\s*<!-- EXCLUDES END -->)', lambda m: m.group(1) + body + m.group(2), p, flags=re.S)
    base = show(1)
    open('/tmp/pom.ours', 'w').write(fix(ours)); open('/tmp/pom.theirs', 'w').write(fix(theirs)); open('/tmp/pom.base', 'w').write(fix(base))
    r2 = subprocess.run(['git', 'merge-file', '-p', '/tmp/pom.ours', '/tmp/pom.base', '/tmp/pom.theirs'], capture_output=True, text=True)
    open('pom.xml', 'w').write(r2.stdout)
    if r2.returncode == 0:
        subprocess.run(['git', 'add', 'pom.xml']); print('pom.xml: exclude lists merged')
    else:
        print('pom.xml: exclude lists merged, other conflicts remain in pom.xml')
    un.remove('pom.xml')
print('still conflicting:', un)
if not un:
    subprocess.run(['git', 'commit', '--no-edit', '-q'])
    print('merge committed')
sys.exit(1 if un else 0)
