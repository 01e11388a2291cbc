// Stand-in for the host application's enum ExitOfferChoice.
package unnamed

/** What the exit offer offers instead of closing. */
enum class ExitOfferChoice(private val id: String) {
    DESIGN("exitOfferDesign"), SAMPLE("exitOfferSample"), TOUR("exitOfferTour"), BASICS("exitOfferBasics");

    fun id(): String = id
}
