package com.fenberen.stubserver;

final class NewApi {
    private final StubServer s;
    NewApi(StubServer s) { this.s = s; }
    StubServer.Reply handleSvod(StubServer.Req r) { return new StubServer.Reply(404, null); }
    StubServer.Reply handleLogin(StubServer.Req r) { return new StubServer.Reply(404, null); }
}
