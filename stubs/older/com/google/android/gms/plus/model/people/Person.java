// Stand-in for the Google+ part of Google Play services (com.google.android.gms.plus), which is
// not on this machine: the members of a signed-in person that this app reads. The stand-in's
// Plus.PeopleApi never returns one.
package com.google.android.gms.plus.model.people;

public interface Person {
    String getId();

    String getDisplayName();
}
