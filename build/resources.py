"""Links the app's resources with Debian's aapt2, as the Android build would.

Run by app/pom.xml (generate-sources) with the module's target folder as its argument. It compiles
src/main/res and the res/ of every unpacked AAR (libs/target/aar), links them against Debian's
framework-res.apk into target/app.ap_, keeps every id of the committed R.java (--stable-ids),
writes each library's R class from the linked symbols, and points Robolectric at the linked apk.
"""
import glob
import os
import re
import shutil
import subprocess
import sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
PACKAGE = "com.gg.screenrecorder.recordvideo.editor.vip"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
target = os.path.abspath(sys.argv[1])
work = os.path.join(target, "aapt2")
flat = os.path.join(work, "flat")
os.makedirs(flat, exist_ok=True)


def run(*args):
    subprocess.run(args, check=True)


def read(path):
    with open(path, encoding="utf-8") as f:
        return f.read()


def write(path, text):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "w", encoding="utf-8") as f:
        f.write(text)


def dedupe_styleable_attrs(match):
    seen, out = set(), []
    for line in match.group(0).split("\n"):
        attr = re.search(r'<attr name="(android:[^"]+)"', line)
        if attr and attr.group(1) in seen:
            continue
        if attr:
            seen.add(attr.group(1))
        out.append(line)
    return "\n".join(out)


def sanitize(text, is_values, macros):
    """What this older aapt2 cannot read in newer libraries, written in a form it reads."""
    for _ in range(3):
        text = re.sub(r"@macro/(\w+)", lambda m: macros[m.group(1)], text)
    if is_values:
        text = re.sub(r"<macro\b[^>]*>.*?</macro>", "", text, flags=re.S)
        text = re.sub(r"<id\s+name=\"([^\"]+)\"\s*/>", r'<item type="id" name="\1"/>', text)
        text = re.sub(r"<id\s+name=\"([^\"]+)\"\s*>\s*</id>", r'<item type="id" name="\1"/>', text)
        text = re.sub(r'<dimen name="([^"]+)">([-\d.]+%)</dimen>',
                      r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
        text = re.sub(r"<declare-styleable\b.*?</declare-styleable>", dedupe_styleable_attrs, text, flags=re.S)
    else:
        text = text.replace('"@id/', '"@+id/')
    return text


def compile_library(aar):
    name = os.path.basename(aar)
    out = os.path.join(flat, name + ".zip")
    res = os.path.join(aar, "res")
    if os.path.exists(out):
        return out
    if not os.path.isdir(res) or not os.listdir(res):
        return None
    copy = os.path.join(work, "res", name)
    shutil.rmtree(copy, ignore_errors=True)
    macros = {}
    for path in glob.glob(os.path.join(res, "values*", "*.xml")):
        macros.update(re.findall(r'<macro name="(\w+)">([^<]*)</macro>', read(path)))
    for path in glob.glob(os.path.join(res, "*", "*")):
        folder = os.path.basename(os.path.dirname(path))
        dest = os.path.join(copy, folder, os.path.basename(path))
        if path.endswith(".xml"):
            write(dest, sanitize(read(path), folder.startswith("values"), macros))
        else:
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            shutil.copy(path, dest)
    run("aapt2", "compile", "--dir", copy, "-o", out)
    return out


# Values that stand for the later platform's public resources; only their ids matter to the link.
PLACEHOLDERS = {"attr": '<attr name="%s" />', "color": '<color name="%s">#000000</color>',
                "dimen": '<dimen name="%s">0dp</dimen>', "string": '<string name="%s"></string>',
                "id": '<item type="id" name="%s" />', "integer": '<integer name="%s">0</integer>',
                "bool": '<bool name="%s">false</bool>', "drawable": '<drawable name="%s">#00000000</drawable>'}


def later_platform_resources(android_all):
    """A package named "android" with the public resources of the later platform (android-all's
    android.R) that API 29's framework-res lacks, at their real ids: the libraries refer to some
    (android:lStar, android:color/system_*). Passed to the link after framework-res."""
    apk = os.path.join(work, "android-later.apk")
    if os.path.exists(apk):
        return apk
    dump = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], capture_output=True, text=True).stdout
    known = set(re.findall(r"spec resource 0x\w+ android:(\w+/\w+):", dump))
    javap = subprocess.run(["javap", "-constants", "-classpath", android_all] +
                           ["android.R$" + t for t in PLACEHOLDERS], capture_output=True, text=True).stdout
    public, values, rtype = [], [], None
    for line in javap.splitlines():
        declared = re.search(r"class android\.R\$(\w+)", line)
        if declared:
            rtype = declared.group(1)
        field = re.search(r"static final int (\w+) = (-?\d+);", line)
        if field and "%s/%s" % (rtype, field.group(1)) not in known:
            name, rid = field.group(1), int(field.group(2))
            public.append('<public type="%s" name="%s" id="0x%08x" />' % (rtype, name, rid))
            values.append(PLACEHOLDERS[rtype] % name)
    extra = os.path.join(work, "android-later")
    write(os.path.join(extra, "res", "values", "public.xml"),
          "<resources>\n%s\n%s\n</resources>\n" % ("\n".join(values), "\n".join(public)))
    write(os.path.join(extra, "AndroidManifest.xml"),
          '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android" />\n')
    run("aapt", "package", "-x", "-f", "-M", os.path.join(extra, "AndroidManifest.xml"),
        "-S", os.path.join(extra, "res"), "-F", apk)
    return apk


def stable_ids():
    """The committed R.java's ids, so that the linked table gives each resource the same id."""
    r_java = read(os.path.join(ROOT, "src/main/java", *PACKAGE.split("."), "R.java"))
    lines = []
    for block in re.finditer(r"static final class (\w+) \{(.*?)private \1\(\)", r_java, flags=re.S):
        if block.group(1) == "styleable":
            continue
        for name, value in re.findall(r"int (\w+) = (\d+);", block.group(2)):
            lines.append("%s:%s/%s = 0x%08x" % (PACKAGE, block.group(1), name, int(value)))
    path = os.path.join(work, "stable-ids.txt")
    write(path, "\n".join(lines) + "\n")
    return path


def library_r_classes(symbols_path, aars):
    symbols = {}
    for line in read(symbols_path).splitlines():
        kind, rtype, name, value = line.split(" ", 3)
        symbols[(rtype, name)] = (kind, value)
    packages = {}
    for aar in aars:
        r_txt = os.path.join(aar, "R.txt")
        if not os.path.exists(r_txt):
            continue
        package = re.search(r'package="([^"]+)"', read(os.path.join(aar, "AndroidManifest.xml"))).group(1)
        entries = packages.setdefault(package, {})
        for line in read(r_txt).splitlines():
            parts = line.split(" ", 3)
            if len(parts) == 4 and (parts[1], parts[2]) in symbols:
                entries.setdefault(parts[1], set()).add(parts[2])
    out_dir = os.path.join(target, "generated-sources", "r")
    shutil.rmtree(out_dir, ignore_errors=True)
    for package, types in packages.items():
        body = []
        for rtype in sorted(types):
            body.append("    public static final class %s {" % rtype)
            for name in sorted(types[rtype]):
                kind, value = symbols[(rtype, name)]
                body.append("        public static final %s %s = %s;" % (kind, name, value))
            body.append("    }")
        write(os.path.join(out_dir, *package.split("."), "R.java"),
              "package %s;\n\npublic final class R {\n%s\n}\n" % (package, "\n".join(body)))


def main():
    aars = sorted(glob.glob(os.path.join(ROOT, "libs", "target", "aar", "*")))
    libraries = [z for z in (compile_library(a) for a in aars) if z]
    app_flat = os.path.join(flat, "app.zip")
    if os.path.exists(app_flat):
        os.remove(app_flat)
    run("aapt2", "compile", "--dir", os.path.join(ROOT, "src/main/res"), "-o", app_flat)
    symbols = os.path.join(work, "R.txt")
    command = ["aapt2", "link", "-o", os.path.join(target, "app.ap_"), "-I", FRAMEWORK,
               "-I", later_platform_resources(sys.argv[2]),
               "--manifest", os.path.join(ROOT, "src/main/AndroidManifest.xml"),
               "--stable-ids", stable_ids(), "--output-text-symbols", symbols, "--auto-add-overlay"]
    for library in libraries:
        command += ["-R", library]
    command += ["-R", app_flat]
    run(*command)
    library_r_classes(symbols, aars)
    write(os.path.join(target, "test-classes", "com", "android", "tools", "test_config.properties"),
          "android_resource_apk=%s\n" % os.path.join(target, "app.ap_"))


main()
