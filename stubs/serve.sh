#!/usr/bin/env bash
# Stand-in for the story server puzzle-tales.example: serves stubs/server (stories.php and the
# images it names) on 127.0.0.1:80 while it runs the command it is given, then stops it.
# The tests find it through stubs/hosts (-Djdk.net.hosts.file in pom.xml).
cd "$(dirname "$0")/.." || exit 1
python3 -m http.server 80 --bind 127.0.0.1 --directory stubs/server >/dev/null 2>&1 &
trap "kill $!" EXIT
for i in $(seq 50); do
	(exec 3<>/dev/tcp/127.0.0.1/80) 2>/dev/null && break
	sleep 0.1
done
"$@"
