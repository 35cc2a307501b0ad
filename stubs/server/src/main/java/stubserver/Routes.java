package stubserver;

/** Registers the endpoints that the app's ApiClient (and the few full-url calls) use, by area. */
final class Routes {
    private Routes() {
    }

    static void register(StubServer s) {
        new AccountRoutes(s).register();
        new UserRoutes(s).register();
        new ChatRoutes(s).register();
        new PostRoutes(s).register();
        new DivineRoutes(s).register();
        new PayRoutes(s).register();
        new AppRoutes(s).register();
        new FortuneExtraRoutes(s).register();
        new QuestionExtraRoutes(s).register();
        new CommunityExtraRoutes(s).register();
        new WalletExtraRoutes(s).register();
        new BirthdayExtraRoutes(s).register();
        new ShopExtraRoutes(s).register();
        new WebExtraRoutes(s).register();
        new AccountExtraRoutes(s).register();
    }
}
