#!/usr/bin/env bash
# Makes R.java and the resources apk with Debian's aapt from the app's res, each AAR's res and the
# assets, and puts each AAR's classes where javac (target/classes) and the tests (target/test-classes)
# find them. Arguments: the build folder and framework-res.apk.
set -euo pipefail
target=$1
framework=$2
res=()
packages=()

unpack() {
    mkdir -p "$2"
    for aar in "$1"/*.aar; do
        dir=${aar%.aar}
        rm -rf "$dir"
        unzip -q -o "$aar" -d "$dir"
        unzip -q -o "$dir/classes.jar" -d "$2"
        if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
        package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")
        # The committed androidx/cardview/R.java stands for cardview's R.
        if [ -s "$dir/R.txt" ] && [ "$package" != androidx.cardview ]; then packages+=("$package"); fi
    done
}

unpack "$target/aar" "$target/classes"
unpack "$target/aar-test" "$target/test-classes"
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
