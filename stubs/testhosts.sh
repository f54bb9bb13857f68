#!/usr/bin/env bash
# Test hosts for the Deployment Tool: stand-ins for the IP phones on the network (stubs.phone.Phone)
# in network namespace "ipphones", reached from this host over a veth pair (this host 10.77.0.1/24,
# phones 10.77.0.2-10.77.0.5). Needs root and iproute2.
#   stubs/testhosts.sh up     (re)creates the namespace and starts the phones
#   stubs/testhosts.sh down   stops them and removes the namespace and the veth pair
# Environment: PHONE_CLASSES (compiled stubs, default stubs/target/classes, relative to the
# checkout), PHONE_LOGS (logs and the phones' kept values and files, default /tmp/ipphones),
# PHONE_PASSWORD (admin password of every phone, default "admin"), PHONE_KEYSTORE + PHONE_STOREPASS
# (a PKCS#12 or JKS file with the RSA key and chain: when the file exists, the phone at 10.77.0.5,
# whose type has security, serves TLS; otherwise it serves plain TCP), PHONE_QUIET (seconds quiet
# after download-app, default 30).
set -eu
cd "$(dirname "$0")/.."
NS=ipphones
CLASSES=${PHONE_CLASSES:-stubs/target/classes}
LOGS=${PHONE_LOGS:-/tmp/ipphones}
PASSWORD=${PHONE_PASSWORD:-admin}
command -v ip >/dev/null || { apt-get update -q && apt-get install -y -q iproute2; }

down() {
    if ip netns list | grep -qw "$NS"; then
        for pid in $(ip netns pids "$NS"); do kill "$pid" 2>/dev/null || true; done
        sleep 1
        for pid in $(ip netns pids "$NS"); do kill -9 "$pid" 2>/dev/null || true; done
        ip netns del "$NS"
    fi
    ip link del ipph0 2>/dev/null || true
}

phone() { # address mac type version e164 user-id [more options]
    local a=$1 dir="$LOGS/$1"
    mkdir -p "$dir"
    ip netns exec "$NS" java -cp "$CLASSES" stubs.phone.Phone --addr "$a" --mac "$2" --type "$3" \
        --version "$4" --e164 "$5" --user-id "$6" --password "$PASSWORD" --dir "$dir" \
        --quiet "${PHONE_QUIET:-30}" "${@:7}" </dev/null >"$LOGS/$a.log" 2>&1 &
}

up() {
    [ -f "$CLASSES/stubs/phone/Phone.class" ] || { echo "no $CLASSES/stubs/phone/Phone.class: build stubs first" >&2; exit 1; }
    down
    mkdir -p "$LOGS" && rm -rf "$LOGS"/10.77.0.*
    ip netns add "$NS"
    ip link add ipph0 type veth peer name ipph1 netns "$NS"
    ip addr add 10.77.0.1/24 dev ipph0
    ip link set ipph0 up
    ip netns exec "$NS" ip link set lo up
    for n in 2 3 4 5; do ip netns exec "$NS" ip addr add "10.77.0.$n/24" dev ipph1; done
    ip netns exec "$NS" ip link set ipph1 up
    tls=()
    [ -n "${PHONE_KEYSTORE:-}" ] && [ -f "$PHONE_KEYSTORE" ] && tls=(--keystore "$PHONE_KEYSTORE" --storepass "${PHONE_STOREPASS:-}")
    # types from Device.java: 10 400 Standard SIP, 5 400 Standard (H.323), 24 410 Adv HFA,
    # 26 400 Standard SIP2.4 (Device.hasSecurity)
    phone 10.77.0.2 00:1a:e8:00:00:02 10 2.1.0 4402 sip-user-2
    phone 10.77.0.3 00:1a:e8:00:00:03 5 1.8.3 4403 h323-user-3
    phone 10.77.0.4 00:1a:e8:00:00:04 24 3.0.12 4404 hfa-user-4
    phone 10.77.0.5 00:1a:e8:00:00:05 26 2.4.7 4405 secure-user-5 "${tls[@]}"
    for n in 2 3 4 5; do
        for i in $(seq 50); do grep -q ready "$LOGS/10.77.0.$n.log" 2>/dev/null && break; sleep 0.2; done
        grep -q ready "$LOGS/10.77.0.$n.log" || { echo "phone 10.77.0.$n did not start:" >&2; cat "$LOGS/10.77.0.$n.log" >&2; exit 1; }
    done
    echo "phones up on 10.77.0.2-10.77.0.5, logs in $LOGS"
}

case "${1:-}" in
    up) up ;;
    down) down ;;
    *) echo "usage: $0 up|down" >&2; exit 2 ;;
esac
