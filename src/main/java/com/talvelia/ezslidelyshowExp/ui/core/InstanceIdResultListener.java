package com.talvelia.ezslidelyshowExp.ui.core;

/**
 * Declares no members; it adds nothing beyond the interface it implements.
 */
class InstanceIdResultListener implements d.a.a.a.f.c_2<com.google.firebase.iid.a_2> {
}
