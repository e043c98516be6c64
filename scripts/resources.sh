#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/, puts their classes on the class path and
# links the app's resources with theirs through Debian's aapt, which writes R.java and the
# resource apk that Robolectric loads (see src/test/resources/com/android/tools/test_config.properties).
set -euo pipefail
base="$1"
target="$2"
unpacked="$target/aar-unpacked"
mkdir -p "$unpacked" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

unpack() { # $1 = folder of AARs, $2 = classes folder
    local aar name dir
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        name=$(basename "$aar" .aar)
        dir="$unpacked/$name"
        if [ ! -d "$dir" ]; then
            mkdir -p "$dir"
            unzip -qo "$aar" -d "$dir"
            # aapt 1 does not read <id name="..."/> in values files
            if [ -d "$dir/res" ]; then
                find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
                # android:lStar (API 31) is not in Android 10's framework-res that aapt links
                # against: it is taken out here and put back into R after linking.
                find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E '/<attr name="android:lStar"\s*\/>/d' {} +
            fi
        fi
        if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$2"; fi
    done
}
unpack "$target/aars" "$target/classes"
unpack "$target/test-aars" "$target/test-classes"

args=()
packages=()
for dir in "$unpacked"/*/; do
    case "$(basename "$dir")" in monitor-*) continue;; esac
    [ -d "$dir/res" ] && args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${args[@]}" "${assets[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" \
    -F "$target/resources.ap_"

# Puts android:lStar (0x0101055c) back into the styleables that declared it, keeping each array
# sorted by id as obtainStyledAttributes needs, and renumbering the index constants.
python3 - "$target/generated-sources/r" <<'PY'
import os, re, sys
LSTAR = 0x0101055c
for dp, dn, fn in os.walk(sys.argv[1]):
    for f in fn:
        path = os.path.join(dp, f)
        src = open(path).read()
        m = re.search(r'(public static final int\[\] ColorStateListItem = \{)([^}]*)(\};)', src)
        if not m or 'ColorStateListItem_android_lStar' in src:
            continue
        ids = [int(x, 16) for x in re.findall(r'0x[0-9a-fA-F]+', m.group(2))]
        names = {}
        for nm, idx in re.findall(r'public static final int (ColorStateListItem_\w+) = (\d+);', src):
            names[int(idx)] = nm
        order = sorted(ids + [LSTAR])
        src = src[:m.start(2)] + '\n            ' + ', '.join('0x%08x' % i for i in order) + '\n        ' + src[m.end(2):]
        for idx, nm in names.items():
            src = re.sub(r'(public static final int %s = )\d+;' % nm, r'\g<1>%d;' % order.index(ids[idx]), src)
        src = src.replace(m.group(1), '/** android:lStar, put back after linking. */\n        public static final int ColorStateListItem_android_lStar = %d;\n        ' % order.index(LSTAR) + m.group(1), 1)
        open(path, 'w').write(src)
PY
