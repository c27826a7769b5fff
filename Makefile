# `make test` builds and runs every test; `make run` starts the app under Robolectric.
AAR = target/aar
JDK = $(shell dirname $$(dirname $$(readlink -f $$(which javac))))
NATIVE = target/native/libdeepfilter.so

test: $(AAR)/monitor.jar $(NATIVE)
	mvn -B test

run: $(AAR)/monitor.jar $(NATIVE)
	mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false

# Maven puts no AAR on a class path: copy the served AARs and take out their classes.
$(AAR)/monitor.jar:
	mvn -B -q dependency:copy
	cd $(AAR) && for f in *.aar; do unzip -p $$f classes.jar > $${f%.aar}.jar; done

$(NATIVE): stubs/deepfilter/deepfilter.c
	mkdir -p target/native
	gcc -shared -fPIC -O2 -I$(JDK)/include -I$(JDK)/include/linux -o $@ $< -lm
