set -e
C=node_modules/@capacitor/android/capacitor/src/main
cd target/dependency
for a in *.aar; do unzip -qo $a -d ${a%.aar}; unzip -qo ${a%.aar}/classes.jar -d ../classes; done
sed -i 's/<id name=/<item type="id" name=/' */res/values/values.xml
cd ../..; mkdir -p target/gen
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
 -S src/main/res -S $C/res $(printf ' -S %s' target/dependency/*/res) -A src/main/assets -A $C/assets -J target/gen -F target/resources.ap_ \
 --extra-packages com.getcapacitor.android:androidx.appcompat:androidx.appcompat.resources:androidx.coordinatorlayout:androidx.core:androidx.fragment:androidx.lifecycle.runtime:androidx.lifecycle.viewmodel:androidx.savedstate
rm target/gen/com/talrilin/erp/R.java
