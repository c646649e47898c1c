# Run by Maven before compiling: unpacks the AARs that Maven copied to target/aar (their classes
# onto the class path in target/classes, their res/ to aapt), then aapt makes R for the app and each
# library package and the resource APK that Robolectric loads through test_config.properties.
set -e
cd target
rm -rf r lib
mkdir -p r lib classes test-classes/com/android/tools
S= P=
for a in aar/*.aar; do
  d=lib/$(basename $a .aar)
  unzip -qo $a -d $d
  [ ! -f $d/classes.jar ] || unzip -qo $d/classes.jar -d classes
  [ ! -d $d/res ] || S="$S -S $d/res"
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages ${P#:} -J r -F app.ap_
printf 'android_resource_apk=%s/app.ap_\nandroid_merged_manifest=%s/../src/main/AndroidManifest.xml\nandroid_custom_package=com.melverel.yyw.yyw\n' \
  $PWD $PWD > test-classes/com/android/tools/test_config.properties
