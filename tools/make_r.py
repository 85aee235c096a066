"""Build step: puts the AARs' classes on the class path and makes R with Debian's aapt.

Run by Maven (exec-maven-plugin, generate-sources) after maven-dependency-plugin has copied
the AARs to target/aars. Usage: python3 tools/make_r.py FRAMEWORK_RES_APK
- each AAR's classes.jar and libs/*.jar are unzipped into target/classes
  (androidx.test's into target/test-classes);
- each AAR's res is copied to target/aar-res with the few rewrites aapt v1 needs;
- aapt writes the app's R (com.quatevik.bilhetesconsultas) and target/resources.ap_;
- the R of com.quatevik.casadasapostas and of every AAR package extend the app's R kinds.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

APP = 'com.quatevik.bilhetesconsultas'
EXTRA = ['com.quatevik.casadasapostas']
T = 'target'
GEN = os.path.join(T, 'generated-sources', 'r')


def unpack_aars():
    """Returns [(package, res dir)] of every AAR."""
    out = []
    for name in sorted(os.listdir(os.path.join(T, 'aars'))):
        if not name.endswith('.aar'):
            continue
        src = os.path.join(T, 'aars', name)
        dst = os.path.join(T, 'aar', name[:-4])
        stamp = os.path.join(dst, '.unpacked')
        if not os.path.exists(stamp) or os.path.getmtime(stamp) < os.path.getmtime(src):
            shutil.rmtree(dst, ignore_errors=True)
            zipfile.ZipFile(src).extractall(dst)
            package = re.search(r'package="([^"]+)"', open(os.path.join(dst, 'AndroidManifest.xml')).read()).group(1)
            classes = os.path.join(T, 'test-classes' if package.startswith('androidx.test') else 'classes')
            jars = [os.path.join(dst, 'classes.jar')]
            libs = os.path.join(dst, 'libs')
            if os.path.isdir(libs):
                jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith('.jar')]
            for jar in jars:
                if os.path.exists(jar):
                    with zipfile.ZipFile(jar) as z:
                        z.extractall(classes, [n for n in z.namelist() if not n.startswith('META-INF/')])
            open(stamp, 'w').close()
        manifest = open(os.path.join(dst, 'AndroidManifest.xml')).read()
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        res = os.path.join(dst, 'res')
        if os.path.isdir(res) and not package.startswith('androidx.test'):
            out.append((package, name[:-4], res))
    return out


VERSION_QUALIFIER = re.compile(r'-v(\d+)$')


def fix_res(name, res):
    """Copies an AAR's res with the rewrites aapt v1 needs; returns the copy."""
    dst = os.path.join(T, 'aar-res', name)
    shutil.rmtree(dst, ignore_errors=True)
    ids = set()
    for folder in sorted(os.listdir(res)):
        m = VERSION_QUALIFIER.search(folder)
        if m and int(m.group(1)) >= 30:
            continue
        os.makedirs(os.path.join(dst, folder))
        for f in os.listdir(os.path.join(res, folder)):
            path = os.path.join(res, folder, f)
            if not f.endswith('.xml'):
                shutil.copy(path, os.path.join(dst, folder, f))
                continue
            text = open(path, encoding='utf-8').read()
            ids.update(re.findall(r'"@id/([A-Za-z0-9_]+)"', text))
            if folder.startswith('values'):
                text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'<attr (?:format="[^"]*" )?(name="android:[^"]+")(?: format="[^"]*")?', r'<attr \1', text)
                text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                              r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
                text = text.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
            else:
                text = text.replace('android:lStar=', 'app:android_lStar=')
                if 'app:android_lStar=' in text and 'xmlns:app=' not in text:
                    text = re.sub(r'(<[a-zA-Z][^\s>]*)', r'\1 xmlns:app="http://schemas.android.com/apk/res-auto"', text, count=1)
            open(os.path.join(dst, folder, f), 'w', encoding='utf-8').write(text)
    os.makedirs(os.path.join(dst, 'values'), exist_ok=True)
    with open(os.path.join(dst, 'values', 'zz_declared_ids.xml'), 'w') as f:
        f.write('<resources>\n%s</resources>\n' % ''.join('<item type="id" name="%s"/>\n' % i for i in sorted(ids)))
    return dst


def newest(paths):
    times = [0]
    for top in paths:
        for folder, _, files in os.walk(top):
            times += [os.path.getmtime(os.path.join(folder, f)) for f in files]
    return max(times + [os.path.getmtime(p) for p in paths if os.path.isfile(p)])


def main():
    framework = sys.argv[1]
    aars = unpack_aars()
    apk = os.path.join(T, 'resources.ap_')
    if os.path.exists(apk) and os.path.getmtime(apk) > newest(['src/main/res', 'src/main/assets', 'src/main/AndroidManifest.xml', os.path.join(T, 'aars')]):
        return
    res_dirs = ['src/main/res'] + [fix_res(name, res) for _, name, res in aars]
    gen = GEN + '.new'
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', 'src/main/AndroidManifest.xml', '-I', framework, '-J', gen, '-F', apk + '.new']
    if os.path.isdir('src/main/assets'):
        cmd += ['-A', 'src/main/assets']
    for d in res_dirs:
        if os.path.isdir(d):
            cmd += ['-S', d]
    subprocess.run(cmd, check=True)
    r_path = os.path.join(gen, *APP.split('.'), 'R.java')
    text = open(r_path).read().replace('public static final class ', 'public static class ')
    open(r_path, 'w').write(text)
    kinds = re.findall(r'public static class (\w+)', text)
    for package in sorted(set(EXTRA + [p for p, _, _ in aars]) - {APP}):
        folder = os.path.join(gen, *package.split('.'))
        os.makedirs(folder, exist_ok=True)
        body = ''.join('    public static final class %s extends %s.R.%s {}\n' % (k, APP, k) for k in kinds)
        open(os.path.join(folder, 'R.java'), 'w').write('package %s;\n\npublic final class R {\n%s}\n' % (package, body))
    shutil.rmtree(GEN, ignore_errors=True)
    os.rename(gen, GEN)
    os.replace(apk + '.new', apk)


if __name__ == '__main__':
    main()
