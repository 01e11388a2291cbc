// Stand-in for the host application's enum PromptKind.
package unnamed

enum class PromptKind { QuickTour }
