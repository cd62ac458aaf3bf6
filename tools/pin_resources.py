#!/usr/bin/env python3
"""Pins every resource defined under src/main/res to its id in the committed R.java.

Writes src/main/res/values/ids.xml (each id that a layout or menu names with @+id/)
and src/main/res/values/public.xml, so that aapt gives each resource the id the code
was compiled with. Prints the resources that R.java lacks. Run from the project root.
"""
import glob, os, re, xml.etree.ElementTree as ET

RES = "src/main/res"
R_JAVA = "src/main/java/cn/net/belmerix/museum/neimenggu/R.java"
VALUE_TYPES = {"string": "string", "color": "color", "dimen": "dimen", "style": "style",
               "string-array": "array", "integer-array": "array", "array": "array",
               "attr": "attr", "bool": "bool", "integer": "integer", "plurals": "plurals"}


def r_ids():
    ids, kind = {}, None
    for line in open(R_JAVA, encoding="utf-8"):
        m = re.search(r"static final class (\w+)", line)
        if m:
            kind = m.group(1)
        m = re.search(r"static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+);", line)
        if m and kind != "styleable":
            ids[(kind, m.group(1))] = m.group(2)
    return ids


def defined():
    found, named_ids = set(), set()
    for d in sorted(os.listdir(RES)):
        kind = d.split("-")[0]
        for f in sorted(glob.glob(os.path.join(RES, d, "*"))):
            name = os.path.basename(f)
            if kind == "values":
                if name in ("public.xml", "ids.xml"):
                    continue
                for el in ET.parse(f).getroot():
                    if el.tag == "item" and el.get("type"):
                        found.add((el.get("type"), el.get("name")))
                    elif el.tag == "declare-styleable":
                        found.update(("attr", a.get("name")) for a in el if a.get("format") or len(a))
                    elif el.tag in VALUE_TYPES:
                        found.add((VALUE_TYPES[el.tag], el.get("name")))
            else:
                found.add((kind, name.split(".")[0]))
                if f.endswith(".xml"):
                    named_ids.update(re.findall(r"@\+id/(\w+)", open(f, encoding="utf-8").read()))
    return found, named_ids


def main():
    ids = r_ids()
    found, named_ids = defined()
    with open(os.path.join(RES, "values", "ids.xml"), "w", encoding="utf-8") as out:
        out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for n in sorted(named_ids):
            out.write('    <item type="id" name="%s"/>\n' % n)
        out.write("</resources>\n")
    found.update(("id", n) for n in named_ids)
    with open(os.path.join(RES, "values", "public.xml"), "w", encoding="utf-8") as out:
        out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for kind, name in sorted(found):
            if (kind, name) in ids:
                out.write('    <public type="%s" name="%s" id="%s"/>\n' % (kind, name, ids[(kind, name)]))
            else:
                print("not in R.java: %s/%s" % (kind, name))
        out.write("</resources>\n")


if __name__ == "__main__":
    main()
