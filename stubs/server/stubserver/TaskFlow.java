package stubserver;

/** The stand-in backend's paths for this area of the app. */
class TaskFlow {

    static void register(StubServer server) {
    }
}
