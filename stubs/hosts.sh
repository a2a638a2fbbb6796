#!/usr/bin/env bash
# Stand-in for the sound card and the serial port that these machines lack, then runs the command
# it is given. Sound: a PulseAudio server with a null sink as default output and its monitor as
# default input, so Java's default mixer records what it plays. Serial port: a pseudo-terminal
# whose other end echoes every byte back; its path is exported as NOISE_SERIAL_PORT (give it to
# Java as -Dgnu.io.rxtx.SerialPorts=$NOISE_SERIAL_PORT). Running it again reuses what is running.
set -e
missing=()
command -v pulseaudio >/dev/null || missing+=(pulseaudio)
dpkg -s libasound2-plugins >/dev/null 2>&1 || missing+=(libasound2-plugins)
command -v socat >/dev/null || missing+=(socat)
if [ ${#missing[@]} -gt 0 ]; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq "${missing[@]}" >/dev/null
fi

if ! pactl info >/dev/null 2>&1; then
  pulseaudio -D --exit-idle-time=-1 -n --load=module-null-sink --load=module-native-protocol-unix </dev/null >/dev/null 2>&1
  for _ in $(seq 50); do pactl info >/dev/null 2>&1 && break; sleep 0.1; done
  pactl set-default-sink null
  pactl set-default-source null.monitor
fi

export NOISE_SERIAL_PORT="${TMPDIR:-/tmp}/noise-serial"
if ! pgrep -f "link=$NOISE_SERIAL_PORT" >/dev/null; then
  socat "pty,raw,echo=0,link=$NOISE_SERIAL_PORT" EXEC:cat </dev/null >/dev/null 2>&1 &
  for _ in $(seq 50); do [ -e "$NOISE_SERIAL_PORT" ] && break; sleep 0.1; done
fi

exec "$@"
