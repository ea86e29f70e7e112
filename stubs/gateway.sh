#!/usr/bin/env bash
# Starts and stops the gateway stand-in (stubs/Gateway.java), as root. The app binds local UDP
# port 6060 itself, so the stand-in runs in a network namespace of its own, reached over a veth
# pair. start prints the gateway's address, and an address of the same namespace where nothing
# answers, as properties:
#   gateway.ip=...
#   gateway.silent.ip=...
# Usage: bash stubs/gateway.sh start|stop
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
ns=${GATEWAY_NS:-corpgw}
net=${GATEWAY_NET:-10.213.60}
log=${GATEWAY_LOG:-/tmp/corporateclient-gateway.log}

stop() {
	ip netns pids "$ns" 2>/dev/null | xargs -r kill 2>/dev/null || true
	ip link del "$ns-host" 2>/dev/null || true
	ip netns del "$ns" 2>/dev/null || true
}

case "${1:-}" in
start)
	stop
	ip netns add "$ns"
	ip link add "$ns-host" type veth peer name "$ns-gw" netns "$ns"
	ip addr add "$net.1/24" dev "$ns-host"
	ip link set "$ns-host" up
	ip -n "$ns" addr add "$net.2/24" dev "$ns-gw"
	ip -n "$ns" addr add "$net.3/24" dev "$ns-gw"
	ip -n "$ns" link set "$ns-gw" up
	ip -n "$ns" link set lo up
	ip netns exec "$ns" setsid java "$here/Gateway.java" "$net.2" "$here/users.txt" > "$log" 2>&1 < /dev/null &
	for _ in $(seq 1 100); do
		grep -q "gateway listening" "$log" 2>/dev/null && break
		sleep 0.2
	done
	grep -q "gateway listening" "$log" || { cat "$log" >&2; exit 1; }
	echo "gateway.ip=$net.2"
	echo "gateway.silent.ip=$net.3"
	;;
stop)
	stop
	;;
*)
	echo "usage: $0 start|stop" >&2
	exit 2
	;;
esac
