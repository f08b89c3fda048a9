package e.a.a.a;

import android.content.Context;

import e.a.a.a.n.b.s;
import e.a.a.a.n.c.e_2;
import e.a.a.a.n.c.m;

import java.io.File;
import java.util.Collection;

/**
 * Instances sort so that one whose annotation lists another's class comes after it.
 */
public abstract class i<Result> implements Comparable<i> {
    c_2 b;
    Context d;
    f_2<Result> e_4;
    s f;
    h<Result> c = new h<Result>(this);
    final e_2 g;

    public i() {
        // Read once from the runtime class. It is null when the annotation is absent, which o()
        // reports.
        this.g = this.getClass().getAnnotation(e_2.class);
    }

    @Override
    public int compareTo(final i _anotherKit) {
        // A dependent kit sorts after what it depends on.
        if(this.b(_anotherKit)) {
            return 1;
        }
        if(_anotherKit.b(this)) {
            return -1;
        }
        // Without a direct dependency, annotated kits sort after unannotated ones. Otherwise the
        // result is 0.
        if(this.o() && !_anotherKit.o()) {
            return 1;
        }
        if(!this.o() && _anotherKit.o()) {
            return -1;
        }
        return 0;
    }

    /**
     * b, d and f are set only here, so j(), h() and k() return null until this runs.
     */
    void a(final Context _context, final c_2 _controller,
                    final f_2<Result> _callback, final s _settings) {
        this.b = _controller;
        this.d = new d_2(_context, this.l(), this.m());
        this.e_4 = _callback;
        this.f = _settings;
    }

    protected abstract Result g();

    protected void a(final Result _result) {

    }

    protected void b(final Result _result) {

    }

    public abstract String l();

    public abstract String n();

    /**
     * True only if this class carries the annotation and one of its listed classes is the other's
     * class or a supertype of it.
     */
    boolean b(final i _anotherKit) {
        boolean dependent = false;
        if(this.o()) {
            final Class[] dependencies = this.g.value();
            final int count = dependencies.length;
            int index = 0;
            while(index < count) {
                final Class _class = dependencies[index];
                if(_class.isAssignableFrom(_anotherKit.getClass())) {
                    dependent = true;
                    break;
                }
                ++index;
            }
        }
        return dependent;
    }

    protected Collection<m> i() {
        return this.c.b();
    }

    public Context h() {
        return this.d;
    }

    public c_2 j() {
        return this.b;
    }

    protected s k() {
        return this.f;
    }

    public String m() {
        // The directory is the fixed prefix, the platform separator and l(), for example prefix +
        // "/" + l() on Unix.
        return ".Fabric" + File.separator + this.l();
    }

    boolean o() {
        return this.g != null;
    }

    final void p() {
        // Passes a one-element Void array holding null.
        this.c.a(this.b.b(), new Void[]{null});
    }

    protected boolean q() {
        return true;
    }
}
