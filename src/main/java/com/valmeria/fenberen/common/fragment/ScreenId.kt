/*
 * Screen name constants held as plain strings in a companion object, so they read as
 * ScreenId.Homepage and are compile-time constants usable wherever a screenId string is expected.
 */
package com.valmeria.fenberen.common.fragment

/**
 * Only the companion constants matter; instances carry no state.
 */
class ScreenId {
    companion object {
        const val Homepage = "Home"
        const val Explorepage = "Explore"
        const val CompilationPage = "Compilation"
        const val Favorites = "Favorites"
        const val History = "History"
        const val Related = "Related"
        /**
         * Values are display-style names with spaces, not the constant names; for example
         * ContinueWatching holds Continue Watching.
         */
        const val ContinueWatching = "Continue Watching"
        const val MyService = "My Fenberen"
        const val AccountAndSettings = "Account and Settings"
        const val Subscription = "Subscription"
        const val ShowMore = "Show More"
        const val ShowMoreSearch = "Show More Search"
        const val Playlist = "Playlist"
        const val ShowScreen = "Show Screen"
        const val Player = "Player"
        const val SubscribeNow = "Subscribe Now"
        const val SubscribePopup = "Subscribe Popup"
        const val TermsAndConditions = "Terms and Conditions"
        const val PrivacyPolicy = "Privacy Policy"
        const val About = "About"
        const val Faq = "FAQ"
        const val Login = "Login"
        const val Splash = "Splash"
        const val ContactUs = "Contact Us"
        const val CreateAccount = "Create Account"
        const val ResetPasswordPage = "Reset Password"
        const val CommunicationPreferences = "Communication Preferences"
        const val ManageAccount = "Manage Account"
    }
}
