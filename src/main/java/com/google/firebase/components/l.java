package com.google.firebase.components;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.Executor;

/**
 * Builds one s per component, then indexes them by interface: g() components singly in b, the rest
 * grouped per interface in c.
 */
public class l extends a_2 {
    private static final com.google.firebase.e.a_2<Set<Object>> e = k.a();
    private final r d;
    private final Map<Class<?>, s<?>> b = new HashMap();
    private final Map<d_2<?>, s<?>> a = new HashMap();
    private final Map<Class<?>, s<Set<?>>> c = new HashMap<>();

    public l(Executor executor, Iterable<h> registrars, d_2<?>... components) {
        this.d = new r(executor);
        ArrayList arrayList = new ArrayList();
        arrayList.add(d_2.a(this.d, r.class, com.google.firebase.d.d_2.class, com.google.firebase.d.c_2.class));
        for (h registrar : registrars) {
            arrayList.addAll(registrar.getComponents());
        }
        Collections.addAll(arrayList, components);
        // m.a sees the whole list, including d's entry and every registrar's components, before
        // any s is built.
        m.a(arrayList);
        for (d_2 component : (List<d_2>) arrayList) {
            this.a.put(component, new s(i.a(this, component)));
        }
        // a() also checks dependencies, so a missing one throws t before c is filled.
        a();
        b();
    }

    static Object access$000(l runtime, d_2 component) {
        return component.b().a(new u(component, runtime));
    }

    static Set access$100(Set providers) {
        Set values = new HashSet();
        // Equal values from different providers collapse into one, and the returned set cannot be
        // modified.
        for (s provider : (Set<s>) providers) {
            values.add(provider.get());
        }
        return Collections.unmodifiableSet(values);
    }

    private void a() {
        for (Entry entry : this.a.entrySet()) {
            d_2 component = (d_2) entry.getKey();
            if (component.g()) {
                s provider = (s) entry.getValue();
                for (Class providedInterface : (Set<Class>) component.c()) {
                    // When two g() components provide one interface, the one iterated last wins,
                    // and HashMap fixes no order.
                    this.b.put(providedInterface, provider);
                }
            }
        }
        c();
    }

    private void b() {
        Map<Class<?>, Set<s<?>>> providers = new HashMap<>();
        for (Entry<d_2<?>, s<?>> entry : this.a.entrySet()) {
            d_2 defn = (d_2) entry.getKey();
            if (!defn.g()) {
                s provider = (s) entry.getValue();
                for (Class type : (Set<Class>) defn.c()) {
                    if (!providers.containsKey(type)) {
                        providers.put(type, new HashSet());
                    }
                    ((Set) providers.get(type)).add(provider);
                }
            }
        }
        for (Entry<Class<?>, Set<s<?>>> typeEntry : providers.entrySet()) {
            this.c.put(typeEntry.getKey(), new s(j.a((Set) typeEntry.getValue())));
        }
    }

    private void c() {
        for (d_2<?> component : this.a.keySet()) {
            for (n dependency : component.a()) {
                // Only dependencies with c() true are checked, and only against b, never against
                // the sets in c.
                if (dependency.c() && !this.b.containsKey(dependency.a())) {
                    throw new t(String.format("Unsatisfied dependency for component %s: %s", new Object[]{component, dependency.a()}));
                }
            }
        }
    }

    public void a(boolean allowEager) {
        for (Entry entry : this.a.entrySet()) {
            d_2 defn = (d_2) entry.getKey();
            s provider = (s) entry.getValue();
            // e() components are always fetched, f() ones only when allowEager; d.a() runs after
            // all of them.
            if (defn.e() || (defn.f() && allowEager)) {
                provider.get();
            }
        }
        this.d.a();
    }

    @Override
    public <T> com.google.firebase.e.a_2<T> b(Class<T> anInterface) {
        com.google.android.gms.common.internal.t.a(anInterface, "Null interface requested.");
        // Null when no g() component provides the interface.
        return (com.google.firebase.e.a_2) this.b.get(anInterface);
    }

    @Override
    public <T> com.google.firebase.e.a_2<Set<T>> d(Class<T> anInterface) {
        com.google.firebase.e.a_2 provider = (com.google.firebase.e.a_2) this.c.get(anInterface);
        if (provider != null) {
            return provider;
        }
        // Returns the shared e instead of null when no component contributed.
        return (com.google.firebase.e.a_2) e;
    }
}
