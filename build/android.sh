#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks each aar and puts its classes.jar on the class
# path (target/classes), takes the Cordova framework sources and cordova.js from the npm package
# cordova-android 7.1.4 and the web pages' bundled files (below) into the assets, compiles the app's
# res with every aar's res through Debian's aapt into R classes and a resource apk, and tells
# Robolectric where they are.
set -euo pipefail
framework_res="$1"
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/generated-sources/r $t/test-classes/com/android/tools

if [ ! -d $t/cordova/package/framework/src ]; then
  mkdir -p $t/cordova
  (cd $t/cordova && tgz=$(npm pack cordova-android@7.1.4 --silent) && tar xzf "$tgz")
fi
# Cordova's whitelist plugin (config.xml's <allow-navigation>), which lets the app's http(s) pages
# load and open the JS bridge.
if [ ! -d $t/cordova-whitelist/package/src/android ]; then
  mkdir -p $t/cordova-whitelist
  (cd $t/cordova-whitelist && tgz=$(npm pack cordova-plugin-whitelist@1.3.3 --silent) && tar xzf "$tgz")
fi

# The files CordovaWebFragment serves to the web pages from the assets: Ionic 1.3.2 (npm ionic-sdk),
# angular-resource of the AngularJS it bundles (1.5.3), and DejaVu Sans standing in for fonts/fzzy.ttf.
for pkg in ionic-sdk@1.3.2 angular-resource@1.5.3; do
  dir=$t/npm/${pkg%@*}
  if [ ! -d $dir/package ]; then
    mkdir -p $dir
    (cd $dir && tgz=$(npm pack $pkg --silent) && tar xzf "$tgz")
  fi
done

for aar in $(find $t/aar-files -name '*.aar'); do
  dir=$t/aars/$(dirname "${aar#$t/aar-files/}")
  [ -d "$dir" ] || { mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"; }
done

res_args=() packages=()
for manifest in $(find $t/aars -name AndroidManifest.xml | sort); do
  dir=$(dirname "$manifest")
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $t/classes
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)")
  fi
done

rm -rf $t/assets && mkdir -p $t/assets/www
[ -d src/main/assets ] && cp -r src/main/assets/. $t/assets/
cp $t/cordova/package/bin/templates/project/assets/www/cordova.js $t/assets/www/cordova.js
ionic=$t/npm/ionic-sdk/package/release
cp $ionic/css/ionic.min.css $ionic/js/ionic.bundle.min.js $ionic/fonts/ionicons.ttf \
  $t/npm/angular-resource/package/angular-resource.min.js $t/assets/
mkdir -p $t/assets/fonts && cp /usr/share/fonts/truetype/dejavu/DejaVuSans.ttf $t/assets/fonts/fzzy.ttf

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -J $t/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" -A $t/assets -I "$framework_res" --extra-packages "$extra" \
  -F $t/resources.ap_

root=$(pwd)
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$root/$t/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/$t/assets
android_custom_package=com.syvodor.www.information
PROPS
