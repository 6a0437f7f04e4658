#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aars, puts their classes on the class path
# (androidx.test ones on the test class path only), and makes R and the resource package with aapt.
set -e
target=$1; frameworkres=$2
cd "$(dirname "$0")/.."
mkdir -p "$target/aar" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
res=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar); dir="$target/aar/$name"
  [ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
  out="$target/classes"; case $name in androidx.test*) out="$target/test-classes";; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && { unzip -qo "$jar" -d "$out" -x 'META-INF/*' || [ $? -eq 11 ]; }
  done
  case $name in androidx.test*) ;; *) [ -d "$dir/res" ] && res+=(-S "$dir/res");; esac
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I "$frameworkres" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages android.support.v7.appcompat:android.support.v7.recyclerview:android.support.compat:android.support.coreui:android.support.coreutils:android.support.fragment:android.support.constraint:android.support.graphics.drawable:android.support.mediacompat:android.support.asynclayoutinflater:android.support.cursoradapter:android.support.customview:android.support.loader:android.support.swiperefreshlayout:android.support.drawerlayout:android.support.slidingpanelayout:android.support.viewpager:android.support.coordinatorlayout:android.support.documentfile:android.support.interpolator:android.support.localbroadcastmanager:android.support.print:android.support.v4:com.airbnb.lottie:com.yanzhenjie.permission:com.yanzhenjie.alertdialog:me.drakeet.multitype:butterknife
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(cd "$target" && pwd)/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.kk.sleep
PROPS
