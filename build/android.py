#!/usr/bin/env python3
"""Android part of the Maven build (generate-sources), run by exec-maven-plugin.

1. Unpacks the AARs that maven-dependency-plugin copied to target/aar: their classes.jar and libs/*.jar
   into target/classes (test AARs into target/test-classes), their res into a staged copy rewritten
   where Debian's aapt 1 can't read the newer syntax.
2. Compiles src/main/res with the libraries' res by aapt into target/resources.ap_ and R.txt, against
   framework-res.apk and a small "framework extras" package with the SDK-35 symbols that API 29 lacks.
3. Writes the R classes: every symbol for the app's own packages, each library's own symbols (and the
   R fields its bytecode reads) for the library's package.
4. Writes com/android/tools/test_config.properties, which Robolectric reads.
Argument: the android-all jar (for the SDK-35 ids of the extra symbols).
"""
import glob, os, re, shutil, struct, subprocess, sys, zipfile

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(BASE, 'target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGES = ['com.zentalio.bellevile', 'com.prinovik', 'app', 'app.prinovik']
ANDROID_ALL = sys.argv[1]


def run(*cmd, **kw):
    r = subprocess.run(cmd, capture_output=True, text=True, **kw)
    if r.returncode:
        sys.stderr.write(r.stdout + r.stderr)
        sys.exit('failed: ' + ' '.join(cmd[:3]))
    return r.stdout


def unpack():
    libs = []
    for kind, out in (('main', 'classes'), ('test', 'test-classes')):
        for aar in sorted(glob.glob(os.path.join(T, 'aar', kind, '*.aar'))):
            name = os.path.basename(aar)[:-4]
            d = os.path.join(T, 'aar-x', name)
            if not os.path.isdir(d):
                with zipfile.ZipFile(aar) as z:
                    z.extractall(d)
                for jar in [os.path.join(d, 'classes.jar')] + glob.glob(os.path.join(d, 'libs', '*.jar')):
                    if os.path.exists(jar):
                        with zipfile.ZipFile(jar) as z:
                            z.extractall(os.path.join(T, out), [n for n in z.namelist()
                                                                if not n.startswith('META-INF/MANIFEST')])
            package = re.search(r'package="([^"]+)"', open(os.path.join(d, 'AndroidManifest.xml')).read()).group(1)
            if kind == 'main':
                libs.append((name, package, d))
    return libs


# ---- resources aapt 1 can't read, rewritten in a staged copy ----

def expand_macros(res_dirs):
    macros = {}
    for d in res_dirs:
        for f in glob.glob(os.path.join(d, 'values*', '*.xml')):
            for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', open(f, encoding='utf-8').read()):
                macros[m.group(1)] = m.group(2).strip()
    while True:
        changed = False
        for k, v in macros.items():
            if v.startswith('@macro/'):
                macros[k] = macros[v[7:]]
                changed = True
        if not changed:
            return macros


def stage(name, src, macros):
    dst = os.path.join(T, 'res-staged', name)
    shutil.rmtree(dst, ignore_errors=True)
    shutil.copytree(src, dst)
    inline = 0
    for f in glob.glob(os.path.join(dst, '*', '*.xml')):
        text = orig = open(f, encoding='utf-8').read()
        folder = os.path.basename(os.path.dirname(f))
        text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)
        text = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], text)
        if folder.startswith('values'):
            text = re.sub(r'<dimen name="([^"]+)">(-?[\d.]+%)</dimen>',
                          r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
            text = re.sub(r'<(id|font) name="([^"]+)"\s*/>', r'<item type="\1" name="\2"/>', text)
            text = re.sub(r'<(id|font) name="([^"]+)">([^<]*)</\1>', r'<item type="\1" name="\2">\3</item>', text)
            text = restyle(text)
        elif folder.startswith('layout'):
            text = re.sub(r'(android:id|app:\w+|android:layout_\w+)="@id/', r'\1="@+id/', text)
        # <aapt:attr name="android:x"><tag .../></aapt:attr> -> a file of its own, referenced by name
        while '<aapt:attr' in text:
            m = re.search(r'<aapt:attr name="([^"]+)">\s*(<(\w+)[\s\S]*?</\3>|<\w+[^>]*/>)\s*</aapt:attr>', text)
            inline += 1
            kind = 'color' if m.group(2).startswith('<selector') and 'color' in folder else 'drawable'
            res_name = '%s_inline_%d' % (os.path.basename(f)[:-4], inline)
            os.makedirs(os.path.join(dst, kind), exist_ok=True)
            body = m.group(2)
            if 'xmlns:android' not in body.split('>', 1)[0]:
                body = re.sub(r'^<(\w+)', r'<\1 xmlns:android="http://schemas.android.com/apk/res/android"'
                              r' xmlns:app="http://schemas.android.com/apk/res-auto"', body)
            open(os.path.join(dst, kind, res_name + '.xml'), 'w', encoding='utf-8').write(body)
            text = text[:m.start()] + text[m.end():]
            text = insert_attr(text, m.start(), m.group(1), '@%s/%s' % (kind, res_name))
        if text != orig:
            open(f, 'w', encoding='utf-8').write(text)
    return dst


def insert_attr(text, pos, attr, value):
    """Adds attr="value" to the element whose start tag is the last one opened before pos."""
    depth, i = 0, pos
    while True:
        i = text.rfind('<', 0, i)
        tag = text[i:text.index('>', i) + 1]
        if tag.startswith('</'):
            depth += 1
        elif not tag.endswith('/>') and not tag.startswith('<!--'):
            if depth == 0:
                end = text.index('>', i)
                return text[:end] + ' %s="%s"' % (attr, value) + text[end:]
            depth -= 1


def restyle(text):
    """declare-styleable: drops a repeated attr, and the format of an android: attr (aapt 1 refuses both)."""
    def one(m):
        seen, out = set(), []
        for line in m.group(0).split('\n'):
            a = re.search(r'<attr\b[^>]*\bname="([^"]+)"', line)
            if a:
                if a.group(1) in seen and line.strip().endswith('/>'):
                    continue
                seen.add(a.group(1))
                if a.group(1).startswith('android:'):
                    line = re.sub(r'\s+format="[^"]*"', '', line)
            out.append(line)
        return '\n'.join(out)
    return re.sub(r'<declare-styleable[\s\S]*?</declare-styleable>', one, text)


# ---- the SDK-35 framework symbols that API 29's framework-res lacks ----

def framework_extras(res_dirs):
    names = {'attr': set(), 'color': set()}
    for d in res_dirs:
        for f in glob.glob(os.path.join(d, '*', '*.xml')):
            text = open(f, encoding='utf-8').read()
            names['color'].update(re.findall(r'@android:color/(\w+)', text))
            names['attr'].update(re.findall(r'android:(\w+)', text))
    have = set(re.findall(r'spec resource 0x01\w+ android:(\w+/\w+)', run('aapt', 'dump', 'resources', FRAMEWORK)))
    public, values = [], []
    for kind in names:
        consts = dict(re.findall(r'int (\w+) = (-?\d+);', run('javap', '-constants', '-cp', ANDROID_ALL,
                                                               'android.R$' + kind)))
        for n in sorted(names[kind]):
            if kind + '/' + n not in have and n in consts:
                public.append('<public type="%s" name="%s" id="0x%08x"/>' % (kind, n, int(consts[n])))
                values.append('<attr name="%s" format="float"/>' % n if kind == 'attr'
                              else '<color name="%s">#ff808080</color>' % n)
    d = os.path.join(T, 'framework-extras')
    shutil.rmtree(d, ignore_errors=True)
    os.makedirs(os.path.join(d, 'res', 'values'))
    open(os.path.join(d, 'AndroidManifest.xml'), 'w').write(
        '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
    open(os.path.join(d, 'res', 'values', 'values.xml'), 'w').write(
        '<resources>\n%s\n%s\n</resources>\n' % ('\n'.join(values), '\n'.join(public)))
    run('aapt', 'package', '-f', '-x', '-M', os.path.join(d, 'AndroidManifest.xml'), '-S', os.path.join(d, 'res'),
        '-F', os.path.join(d, 'extras.apk'))
    return os.path.join(d, 'extras.apk')


# ---- R classes ----

def read_symbols(path):
    syms = {}
    for line in open(path):
        parts = line.split(' ', 3)
        if len(parts) == 4:
            syms[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return syms


def r_fields_read(classes_dir):
    """package -> the (type, name) of each R field of that package that the classes under classes_dir read."""
    found = {}
    for f in glob.glob(os.path.join(classes_dir, '**', '*.class'), recursive=True):
        data = open(f, 'rb').read()
        if b'/R$' not in data:
            continue
        for owner, name in field_refs(data):
            if '/R$' in owner:
                package, kind = owner.split('/R$')
                found.setdefault(package.replace('/', '.'), set()).add((kind, name))
    return found


def field_refs(data):
    """The (owner, name) of each Fieldref in a class file's constant pool."""
    count = struct.unpack('>H', data[8:10])[0]
    pool, i, n = [None] * count, 10, 1
    while n < count:
        tag = data[i]
        if tag == 1:
            size = struct.unpack('>H', data[i + 1:i + 3])[0]
            pool[n] = data[i + 3:i + 3 + size].decode('utf-8', 'replace')
            i += 3 + size
        elif tag in (7, 8, 16, 19, 20):
            pool[n] = (tag, struct.unpack('>H', data[i + 1:i + 3])[0])
            i += 3
        elif tag in (3, 4, 9, 10, 11, 12, 17, 18):
            pool[n] = (tag,) + struct.unpack('>HH', data[i + 1:i + 5])
            i += 5
        elif tag in (5, 6):
            i += 9
            n += 1
        elif tag == 15:
            i += 4
        n += 1
    refs = []
    for e in pool:
        if isinstance(e, tuple) and e[0] == 9:
            owner = pool[pool[e[1]][1]]
            refs.append((owner, pool[pool[e[2]][1]]))
    return refs


def write_r(package, syms, keys, final):
    mod = 'public static final' if final else 'public static'
    by_type = {}
    for k in sorted(keys):
        if k in syms:
            by_type.setdefault(k[0], []).append((k[1],) + syms[k])
    out = ['package %s;' % package, '', 'public final class R {']
    for t, rows in sorted(by_type.items()):
        out.append('  public static final class %s {' % t)
        for name, jtype, value in rows:
            if jtype == 'int[]':
                out.append('    %s int[] %s = %s;' % (mod, name, value))
            else:
                out.append('    %s int %s = %s;' % (mod, name, value))
        out.append('  }')
    out.append('}')
    d = os.path.join(T, 'generated-sources', 'r', *package.split('.'))
    os.makedirs(d, exist_ok=True)
    open(os.path.join(d, 'R.java'), 'w').write('\n'.join(out) + '\n')


def main():
    libs = unpack()
    lib_res = [(name, os.path.join(d, 'res')) for name, _, d in libs if os.path.isdir(os.path.join(d, 'res'))]
    macros = expand_macros([r for _, r in lib_res])
    staged = [stage(name, r, macros) for name, r in lib_res]
    app_res = os.path.join(BASE, 'src', 'main', 'res')
    res_dirs = ([app_res] if os.path.isdir(app_res) else []) + staged
    extras = framework_extras(res_dirs)
    gen = os.path.join(T, 'generated-sources', 'r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ['aapt', 'package', '-f', '--auto-add-overlay', '--no-version-vectors',
           '-M', os.path.join(BASE, 'src', 'main', 'AndroidManifest.xml'),
           '-F', os.path.join(T, 'resources.ap_'), '--output-text-symbols', T, '-m', '-J', os.path.join(T, 'aapt-r'),
           '-I', FRAMEWORK, '-I', extras]
    for d in res_dirs:
        cmd += ['-S', d]
    if os.path.isdir(os.path.join(BASE, 'src', 'main', 'assets')):
        cmd += ['-A', os.path.join(BASE, 'src', 'main', 'assets')]
    os.makedirs(os.path.join(T, 'aapt-r'), exist_ok=True)
    run(*cmd)
    syms = read_symbols(os.path.join(T, 'R.txt'))
    for package in APP_PACKAGES:
        write_r(package, syms, syms.keys(), True)
    read = r_fields_read(os.path.join(T, 'classes'))
    for name, package, d in libs:
        if package in APP_PACKAGES or not os.path.exists(os.path.join(d, 'R.txt')):
            continue
        own = set(read_symbols(os.path.join(d, 'R.txt')).keys())
        write_r(package, syms, own | read.get(package, set()), False)
    tools = os.path.join(T, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(tools, exist_ok=True)
    open(os.path.join(tools, 'test_config.properties'), 'w').write(
        'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' % (
            os.path.join(BASE, 'src', 'main', 'AndroidManifest.xml'), os.path.join(T, 'resources.ap_'),
            APP_PACKAGES[0]))


if __name__ == '__main__':
    main()
