#!/usr/bin/env python3
"""Does the Android Gradle plugin's part of the build for Maven (run by exec-maven-plugin at
generate-sources, after copy-dependencies has put the AARs into target/aars/{main,all}):

1. unzips each AAR's classes.jar and libs/*.jar into target/classes (test-only AARs into
   target/test-classes), since Maven puts no AAR on a class path;
2. merges the AARs' permissions and <application> children into src/main/AndroidManifest.xml;
3. runs Debian's aapt over the app's and the AARs' resources: R classes into
   target/generated-sources/r, the resource apk into target/resources.ap_;
4. writes com/android/tools/test_config.properties, which tells Robolectric where these are.
"""
import glob
import io
import os
import re
import shutil
import subprocess
import sys
import xml.etree.ElementTree as ET
import zipfile

ANDROID = "http://schemas.android.com/apk/res/android"
TOOLS = "http://schemas.android.com/tools"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
EXTRA_PACKAGES = ["at.rallevex.android.kontomanager.common.analytics"]

root = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else ".")
target = os.path.join(root, "target")
work = os.path.join(target, "aar")
ET.register_namespace("android", ANDROID)
ET.register_namespace("tools", TOOLS)


def unpack_jar(data, into):
    with zipfile.ZipFile(io.BytesIO(data)) as jar:
        for entry in jar.namelist():
            if (entry.endswith("/") or entry == "META-INF/MANIFEST.MF"
                    or entry.endswith("module-info.class") or entry.startswith("META-INF/versions/")):
                continue
            path = os.path.join(into, entry)
            os.makedirs(os.path.dirname(path), exist_ok=True)
            with open(path, "wb") as out:
                out.write(jar.read(entry))


def unpack_aar(aar, classes_dir):
    name = os.path.basename(aar)[:-len(".aar")]
    dest = os.path.join(work, name)
    shutil.rmtree(dest, ignore_errors=True)
    with zipfile.ZipFile(aar) as z:
        z.extractall(dest)
        for entry in z.namelist():
            if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                unpack_jar(z.read(entry), classes_dir)
    # aapt 1 knows ids only in the form <item type="id" name="..."/>.
    for values in glob.glob(os.path.join(dest, "res", "values*", "*.xml")):
        with open(values, encoding="utf-8") as f:
            text = f.read()
        fixed = re.sub(r"<id\s+name=", '<item type="id" name=', text)
        if fixed != text:
            with open(values, "w", encoding="utf-8") as f:
                f.write(fixed)
    return dest


def qualified(name, package):
    return package + name if name.startswith(".") else name


def strip_tools(element):
    for node in element.iter():
        for key in [k for k in node.attrib if k.startswith("{%s}" % TOOLS)]:
            del node.attrib[key]


def merge_manifest(app_manifest, libraries, out):
    """Writes the merged manifest to out; returns the libraries' packages."""
    manifest = ET.parse(app_manifest).getroot()
    package = manifest.get("package")
    application = manifest.find("application")
    name_key = "{%s}name" % ANDROID
    seen = {(e.tag, e.get(name_key)): e for e in list(manifest) + list(application)}
    packages = []
    for library in libraries:
        lib_root = ET.parse(os.path.join(library, "AndroidManifest.xml")).getroot()
        lib_package = lib_root.get("package", "")
        packages.append(lib_package)
        children = [(manifest, e) for e in lib_root if e.tag in ("uses-permission", "permission")]
        lib_application = lib_root.find("application")
        if lib_application is not None:
            children += [(application, e) for e in lib_application]
        for parent, element in children:
            if element.get("{%s}node" % TOOLS) == "remove":
                continue
            if element.get(name_key):
                element.set(name_key, qualified(element.get(name_key), lib_package))
            key = (element.tag, element.get(name_key))
            strip_tools(element)
            if key not in seen:
                seen[key] = element
                parent.append(element)
                continue
            # The same component in several libraries (Firebase's ComponentDiscoveryService):
            # its meta-data are merged.
            present = {(e.tag, e.get(name_key)) for e in seen[key]}
            seen[key].extend(e for e in element if (e.tag, e.get(name_key)) not in present)
    text = ET.tostring(manifest, encoding="unicode").replace("${applicationId}", package)
    with open(out, "w", encoding="utf-8") as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n' + text)
    return packages


def main():
    classes = os.path.join(target, "classes")
    test_classes = os.path.join(target, "test-classes")
    main_aars = sorted(glob.glob(os.path.join(target, "aars", "main", "*.aar")))
    main_names = {os.path.basename(a) for a in main_aars}
    test_aars = [a for a in sorted(glob.glob(os.path.join(target, "aars", "all", "*.aar")))
                 if os.path.basename(a) not in main_names]
    libraries = [unpack_aar(a, classes) for a in main_aars]
    for aar in test_aars:
        unpack_aar(aar, test_classes)

    merged = os.path.join(target, "AndroidManifest.xml")
    lib_packages = merge_manifest(os.path.join(root, "src", "main", "AndroidManifest.xml"), libraries, merged)

    r_dir = os.path.join(target, "generated-sources", "r")
    os.makedirs(r_dir, exist_ok=True)
    packages = list(EXTRA_PACKAGES)
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", merged,
               "-S", os.path.join(root, "src", "main", "res")]
    for library in libraries:
        res = os.path.join(library, "res")
        if os.path.isdir(res) and any(os.scandir(res)):
            command += ["-S", res]
    packages += [p for p in dict.fromkeys(lib_packages) if p and p not in packages]
    apk = os.path.join(target, "resources.ap_")
    assets = os.path.join(root, "src", "main", "assets")
    command += ["-A", assets, "-I", FRAMEWORK, "-J", r_dir, "-F", apk,
                "--extra-packages", ":".join(packages)]
    subprocess.run(command, check=True)

    config = os.path.join(test_classes, "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\n" % merged)
        f.write("android_merged_assets=%s\n" % assets)
        f.write("android_resource_apk=%s\n" % apk)


if __name__ == "__main__":
    main()
