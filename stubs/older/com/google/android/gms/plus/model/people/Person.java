// Stand-in for Google Play services (com.google.android.gms.plus.model.people), only the members
// this app calls: Maven Central serves no play-services-plus or -cast of the support-library age,
// and the Plus stand-in needs a stand-in GoogleApiClient, which would clash with a served
// play-services-base, so these Play services classes are all stand-ins (nor is Play services on
// this machine). The members of a signed-in person that this app reads; the stand-in's
// Plus.PeopleApi never returns one.
package com.google.android.gms.plus.model.people;

public interface Person {
    String getId();

    String getDisplayName();
}
