#!/bin/sh
# Builds the app and starts its window (needs a display: DISPLAY, e.g. Xvfb).
# On aarch64 it runs on the emulated amd64 JRE of scripts/setup-x86-jre.sh.
#   sh scripts/run-app.sh [extra JVM flags, e.g. -Dneuro.pedals=240:pedal-1]
set -eu
cd "$(dirname "$0")/.."
mvn -q -Dmaven.test.skip=true package dependency:build-classpath -Dmdep.outputFile=target/runtime.classpath
CP=target/classes:$(cat target/runtime.classpath)
if [ "$(uname -m)" = aarch64 ]; then
  sh scripts/setup-x86-jre.sh
  exec /opt/neuro-x86/x86jdk/bin/java -Xint -XX:+UseSerialGC -Djdk.lang.Process.launchMechanism=VFORK \
    -Dskiko.renderApi=SOFTWARE -Djava.library.path=target/realm-native/jni/linux "$@" \
    -cp "$CP" com.fentatec.neuro.multiplatform.MainKt
fi
exec java "$@" -cp "$CP" com.fentatec.neuro.multiplatform.MainKt
