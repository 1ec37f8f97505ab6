#!/bin/sh
# Builds the stand-in for the app's native audio libraries (songtiveengine.c) into target/jni (or $1), under
# the names FluidSynth loads through ReLinker: libsongtiveenginesl(n).so is the JNI library; libfluidsynth(n).so
# and libmp3lame.so are links to Debian's libfluidsynth and libmp3lame, which it hands the work on to.
# Needs gcc, pkg-config, libfluidsynth-dev, libmp3lame-dev and a JDK (JAVA_HOME, else the one javac is in).
set -e
here=$(cd "$(dirname "$0")" && pwd)
out=${1:-$here/../../target/jni}
java_home=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p "$out"
gcc -shared -fPIC -O2 -Wall -Wno-deprecated-declarations \
    -I"$java_home/include" -I"$java_home/include/linux" $(pkg-config --cflags fluidsynth) \
    "$here/songtiveengine.c" -o "$out/libsongtiveenginesl.so" $(pkg-config --libs fluidsynth) -lmp3lame -lpthread
ln -sf libsongtiveenginesl.so "$out/libsongtiveenginesln.so"
for lib in fluidsynth mp3lame; do
    path=$(gcc -print-file-name=lib$lib.so)
    [ -e "$path" ] || { echo "lib$lib.so not found (install lib$lib-dev)" >&2; exit 1; }
    ln -sf "$(readlink -f "$path")" "$out/lib$lib.so"
done
ln -sf libfluidsynth.so "$out/libfluidsynthn.so"
