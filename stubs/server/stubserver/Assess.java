package stubserver;

/** The stand-in backend's paths for this area of the app. */
class Assess {

    static void register(StubServer server) {
    }
}
