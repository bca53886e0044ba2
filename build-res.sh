#!/bin/bash
# 解包 target/aars 中的各个 aar：classes.jar 解到 target/classes，res 交给 aapt，
# 再由 Debian 的 aapt 生成 R（应用的与各库的）和 Robolectric 读取的 target/resources.ap_（含 src/main/assets）。
set -e
cd "$(dirname "$0")"
T=target
OUT=$T/aar-unpacked
R_DIR=$T/generated-sources/r
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$OUT" "$T/classes" "$R_DIR"

RES_ARGS=()
PKGS=(com.tencent.qcloud.tim.uikit)
for aar in "$T"/aars/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$OUT/$name
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$T/classes" 
    done
    [ -d "$dir/res" ] && RES_ARGS+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done

# SmartRefreshLayout 的 class 引用 support 库的类名：改为 androidx 的
[ -d "$T/classes/com/scwang" ] && python3 jetify.py "$T/classes/com/scwang"

EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -S src/main/res "${RES_ARGS[@]}" \
    -A src/main/assets \
    -I "$FRAMEWORK" \
    -J "$R_DIR" \
    --extra-packages "$EXTRA" \
    -F "$T/resources.ap_"
