#!/bin/sh
# Unpacks the AARs that Maven copied to target/aar (their classes into target/classes or
# target/test-classes), then compiles src/main/res with the AARs' res into target/resources.ap_
# and writes org.satellite.tvsat.R and each library's R class to target/generated-sources/r.
set -e
T=target
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/aar/unpacked
RES=""
PACKAGES=""
for scope in main test; do
    for aar in $T/aar/$scope/*.aar; do
        [ -f "$aar" ] || continue
        dir=$T/aar/unpacked/$(basename "$aar" .aar)
        unzip -q -o "$aar" -d "$dir"
        out=$T/classes
        [ $scope = test ] && out=$T/test-classes
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $out
        [ $scope = main ] || continue
        [ -d "$dir/res" ] && RES="$RES -S $dir/res"
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        PACKAGES="$PACKAGES${PACKAGES:+:}$pkg"
    done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res $RES -A src/main/assets \
    --extra-packages "$PACKAGES" \
    -J $T/generated-sources/r -F $T/resources.ap_
