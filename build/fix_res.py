#!/usr/bin/env python3
"""Fixes unpacked AAR res/ folders (written for aapt2) so that Debian's aapt 10 reads them:
values <id name=.../> becomes <item type="id" .../>, a format on android:* attrs inside
declare-styleable goes, @id/ in layouts becomes @+id/, and -v30 and later folders go."""
import os, re, shutil, sys

top = sys.argv[1]
for base, dirs, files in os.walk(top):
    for d in list(dirs):
        m = re.search(r"-v(\d+)", d)
        if m and int(m.group(1)) >= 30:
            shutil.rmtree(os.path.join(base, d))
            dirs.remove(d)
    for f in files:
        if not f.endswith(".xml"):
            continue
        path = os.path.join(base, f)
        with open(path, encoding="utf-8") as h:
            text = h.read()
        new = text
        folder = os.path.basename(base)
        if folder.startswith("values"):
            new = re.sub(r"<id\s+name=\"([^\"]+)\"\s*/>", r'<item type="id" name="\1"/>', new)
            new = re.sub(r"<id\s+name=\"([^\"]+)\"\s*>\s*</id>", r'<item type="id" name="\1"/>', new)
            new = re.sub(r"<attr\b[^>]*name=\"android:[^>]*>",
                         lambda m: re.sub(r"\s+format=\"[^\"]*\"", "", m.group(0)), new)
        elif folder.startswith("layout"):
            new = re.sub(r"\"@id/", '"@+id/', new)
        if new != text:
            with open(path, "w", encoding="utf-8") as h:
                h.write(new)
