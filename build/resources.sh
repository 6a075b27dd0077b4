#!/bin/bash
# Links the app's resources with the AARs' through Debian's aapt 1 (see README): unpacks each AAR
# that maven-dependency-plugin copied to target/aars, puts its classes on the class path, writes the
# libraries' R classes and target/resources.ap_, and checks the committed R.java against aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf $t/aar $t/generated-sources/r $t/ids
mkdir -p $t/aar $t/classes $t/test-classes $t/generated-sources/r $t/ids/values

for a in $t/aars/*.aar; do
    n=$(basename "$a" .aar)
    unzip -q -o "$a" -d $t/aar/$n
    # androidx.test's AARs come with Robolectric and belong on the test class path only.
    case $n in monitor|espresso-idling-resource) out=$t/test-classes ;; *) out=$t/classes ;; esac
    for j in $t/aar/$n/classes.jar $t/aar/$n/libs/*.jar; do
        [ -f "$j" ] && unzip -q -o "$j" -d $out
    done
done
# The stand-in in stubs/ replaces the PDF renderer's native part.
rm $t/classes/com/shockwave/pdfium/PdfiumCore.class

# aapt 1 misreads three things in these AARs: rewrite their copies.
find $t/aar -path '*/res/values*/*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' {} +
{
    echo '<resources>'
    grep -rhoE '"@id/[A-Za-z0-9_]+"' $t/aar/*/res/layout* | sort -u | sed -E 's#"@id/(.*)"#<item type="id" name="\1"/>#'
    echo '</resources>'
} > $t/ids/values/ids.xml

# Dependents before their dependencies: the first folder that defines a resource wins.
order="android-pdf-viewer material appcompat appcompat-resources constraintlayout viewpager2 recyclerview
coordinatorlayout fragment transition cardview core lifecycle-runtime lifecycle-viewmodel savedstate"
dirs=(-S src/main/res)
packages=()
for n in $order; do
    [ -d $t/aar/$n/res ] && dirs+=(-S $t/aar/$n/res)
    packages+=("$(grep -o 'package="[^"]*"' $t/aar/$n/AndroidManifest.xml | cut -d'"' -f2)")
done
extra=$(IFS=:; echo "${packages[*]:1}")

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${dirs[@]}" -S $t/ids \
    -A src/main/assets -J $t/generated-sources/r --custom-package "${packages[0]}" \
    --extra-packages "$extra" --output-text-symbols $t -F $t/resources.ap_

# The generated R files are mostly javadoc: drop the comments.
for r in $(find $t/generated-sources/r -name R.java); do
    awk '{ if (c) { if (index($0, "*/")) c = 0; next }
           if ($0 ~ /^[ \t]*\/\*/) { if (!index($0, "*/")) c = 1; next }
           print }' $r > $r.tmp && mv $r.tmp $r
done

# Every resource that the committed R names and aapt linked must have the same value.
awk '
    function number(s,  i, n) {
        if (s !~ /^0x/) return s + 0
        for (i = 3; i <= length(s); i++) n = n * 16 + index("0123456789abcdef", substr(s, i, 1)) - 1
        return n
    }
    FNR == NR { if ($1 == "int") value[$2 " " $3] = $4; next }
    /static final class/ { type = $5 }
    /public static int [A-Za-z0-9_]+ = [0-9]+;/ {
        name = $4; key = type " " name
        if (key in value && number(value[key]) != $6 + 0) {
            printf "R.java: %s.%s is %s, aapt gave %s\n", type, name, $6 + 0, value[key]; bad = 1
        }
    }
    END { exit bad }
' $t/R.txt src/main/java/com/valterix/digitalpersonafingerprint/R.java
