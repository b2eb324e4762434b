#!/bin/sh
# Arm (aarch64) only: Realm's librealmc.so and skiko's runtime exist for Linux x86-64 only, so the tests
# and the app run on Debian's amd64 OpenJDK 17 under qemu-x86_64. This unpacks that JRE (and the X11,
# GL and font libraries that AWT and skiko load) into a private root; nothing amd64 is installed.
# Never `apt-get install` an :amd64 JDK here: it would overwrite the system java.
#
#   sh scripts/setup-x86-jre.sh        (as root; does nothing on x86-64 or when already set up)
# Creates $X86_HOME (default /opt/neuro-x86): x86root/ (unpacked .debs) and x86jdk/bin/java (wrapper).
set -eu
[ "$(uname -m)" = aarch64 ] || exit 0
HOME_DIR=${X86_HOME:-/opt/neuro-x86}
ROOT=$HOME_DIR/x86root
JRE_REL=usr/lib/jvm/java-17-openjdk-amd64
[ -x "$HOME_DIR/x86jdk/bin/java" ] && [ -x "$ROOT/$JRE_REL/bin/java" ] && exit 0

# JRE + glibc; skiko's NEEDED closure (libGL, libX11, libfontconfig); AWT's X11 window libraries; font data
PKGS="openjdk-17-jre-headless:amd64 openjdk-17-jre:amd64 libc6:amd64 libgcc-s1:amd64 libstdc++6:amd64 zlib1g:amd64
  libx11-6:amd64 libxcb1:amd64 libxau6:amd64 libxdmcp6:amd64 libbsd0:amd64 libmd0:amd64
  libgl1:amd64 libglx0:amd64 libglvnd0:amd64 libfontconfig1:amd64 libexpat1:amd64 libfreetype6:amd64
  libpng16-16:amd64 libbrotli1:amd64 libxext6:amd64 libxrender1:amd64 libxtst6:amd64 libxi6:amd64
  libharfbuzz0b:amd64 libgraphite2-3:amd64 libglib2.0-0:amd64 libpcre2-8-0:amd64 liblcms2-2:amd64
  libjpeg62-turbo:amd64 libxrandr2:amd64 libxinerama1:amd64 libxcursor1:amd64 libxfixes3:amd64
  fontconfig-config fonts-dejavu-core libx11-data"

command -v qemu-x86_64 >/dev/null 2>&1 || { apt-get update -q; apt-get install -y -q --no-install-recommends qemu-user; }
if ! dpkg --print-foreign-architectures | grep -qx amd64; then
  dpkg --add-architecture amd64
  apt-get update -q
fi
DEBS=$(mktemp -d)
cd "$DEBS"
# shellcheck disable=SC2086
apt-get -q -o APT::Sandbox::User=root download $PKGS || { apt-get update -q; apt-get -q -o APT::Sandbox::User=root download $PKGS; }
rm -rf "$ROOT"; mkdir -p "$ROOT"
for deb in "$DEBS"/*.deb; do dpkg-deb -x "$deb" "$ROOT"; done
cd /; rm -rf "$DEBS"
# absolute symlinks (jvm.cfg, java.security, ld-linux, fonts.conf.d) resolve against the host /: point them into the root
if [ -f /etc/ssl/certs/java/cacerts ]; then
  mkdir -p "$ROOT/etc/ssl/certs/java"; cp /etc/ssl/certs/java/cacerts "$ROOT/etc/ssl/certs/java/cacerts"
fi
find "$ROOT" -type l -lname '/*' | while IFS= read -r link; do
  target=$(readlink "$link")
  [ -e "$ROOT$target" ] && ln -sfnr "$ROOT$target" "$link"
done
# surefire's <jvm> must end in bin/java and reads ../release
mkdir -p "$HOME_DIR/x86jdk/bin"
cat > "$HOME_DIR/x86jdk/bin/java" <<WRAPPER
#!/bin/sh
# runs the amd64 JRE of $ROOT under qemu-x86_64; arguments as for java
exec qemu-x86_64 -L "$ROOT" "$ROOT/$JRE_REL/bin/java" "\$@"
WRAPPER
chmod 755 "$HOME_DIR/x86jdk/bin/java"
ln -sfn "$ROOT/$JRE_REL/release" "$HOME_DIR/x86jdk/release"
"$HOME_DIR/x86jdk/bin/java" -version
