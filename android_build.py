#!/usr/bin/env python3
# Run by Maven in generate-sources (exec-maven-plugin), with the build folder as its argument.
# Maven puts no AAR on a class path: this unpacks each AAR that copy-dependencies left under
# aars/, puts its classes in classes/ (test-only ones in test-classes/), packages the app's and
# the AARs' resources with Debian's aapt, and writes the R classes that the app and the AARs use.
import glob, os, re, subprocess, sys, zipfile

target = os.path.abspath(sys.argv[1])
base = os.path.dirname(target)
generated = os.path.join(target, "generated-sources", "r")


def unpack(aar, classes):
    name = os.path.basename(aar)[:-4]
    out = os.path.join(target, "aar", name)
    with zipfile.ZipFile(aar) as z:
        z.extractall(out)
    for jar in [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar")):
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                for entry in z.namelist():
                    if entry.endswith(".kotlin_module"):
                        # Several AARs ship the same module file name; kotlinc needs each one.
                        with open(os.path.join(classes, "META-INF", name + "-" + os.path.basename(entry)), "wb") as f:
                            f.write(z.read(entry))
                    elif not entry.endswith("/"):
                        z.extract(entry, classes)
    # aapt 10 reads neither <id name=.../> nor the API 31 attribute android:lStar.
    for values in glob.glob(os.path.join(out, "res", "values*", "*.xml")):
        with open(values, encoding="utf-8") as f:
            text = f.read()
        patched = re.sub(r"<id name=", '<item type="id" name=', text)
        patched = "".join(l for l in patched.splitlines(True) if "android:lStar" not in l)
        if patched != text:
            with open(values, "w", encoding="utf-8") as f:
                f.write(patched)
    return out


main = {os.path.basename(a) for a in glob.glob(os.path.join(target, "aars", "main", "*.aar"))}
libraries = []
for aar in sorted(glob.glob(os.path.join(target, "aars", "test", "*.aar"))):
    classes = os.path.join(target, "classes" if os.path.basename(aar) in main else "test-classes")
    os.makedirs(os.path.join(classes, "META-INF"), exist_ok=True)
    libraries.append(unpack(aar, classes))

resources = ["-S", os.path.join(base, "src", "main", "res")]
for library in libraries:
    if os.path.isdir(os.path.join(library, "res")) and os.listdir(os.path.join(library, "res")):
        resources += ["-S", os.path.join(library, "res")]
os.makedirs(generated, exist_ok=True)
subprocess.run(["aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", os.path.join(base, "src", "main", "AndroidManifest.xml"),
                "-I", "/usr/share/android-framework-res/framework-res.apk"] + resources +
               ["-J", generated, "-F", os.path.join(target, "resources.ap_"),
                "--output-text-symbols", target], check=True)

# Each AAR's classes use an R class of its own package, holding the names of its R.txt with the
# ids that aapt gave them.
merged = {}
with open(os.path.join(target, "R.txt")) as f:
    for line in f:
        kind, type_, name, value = line.rstrip("\n").split(" ", 3)
        merged[(type_, name)] = (kind, value)
packages = {}
for library in libraries:
    symbols = os.path.join(library, "R.txt")
    if not os.path.exists(symbols) or not os.path.getsize(symbols):
        continue
    with open(os.path.join(library, "AndroidManifest.xml"), encoding="utf-8") as f:
        package = re.search(r'package="([^"]+)"', f.read()).group(1)
    with open(symbols) as f:
        for line in f:
            type_, name = line.split(" ")[1:3]
            if (type_, name) in merged:
                packages.setdefault(package, {}).setdefault(type_, {})[name] = merged[(type_, name)]
for package, types in packages.items():
    folder = os.path.join(generated, *package.split("."))
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, "R.java"), "w") as f:
        f.write("package %s;\n\npublic final class R {\n" % package)
        for type_, names in sorted(types.items()):
            f.write("  public static final class %s {\n" % type_)
            for name, (kind, value) in sorted(names.items()):
                f.write("    public static %s %s = %s;\n" % (kind, name, value))
            f.write("  }\n")
        f.write("}\n")

# Robolectric finds the app's resources through this file on the test class path.
tools = os.path.join(target, "test-classes", "com", "android", "tools")
os.makedirs(tools, exist_ok=True)
with open(os.path.join(tools, "test_config.properties"), "w") as f:
    f.write("android_resource_apk=%s\n" % os.path.join(target, "resources.ap_"))
