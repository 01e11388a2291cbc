// Stand-in for the host application's enum AnalyticsEvent.
package unnamed

enum class AnalyticsEvent { WELCOME_CLOSE }
