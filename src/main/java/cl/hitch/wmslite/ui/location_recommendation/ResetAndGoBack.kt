/*
 * A callable that resets the view model's state and then calls the back navigation.
 */
package cl.hitch.wmslite.ui.location_recommendation

internal class ResetAndGoBack(
    private val viewModel: LocationRecommendationSelectionViewModel,
    private val goBack: () -> Unit
) : () -> Unit {
    override fun invoke() {
        viewModel.resetState()
        goBack()
    }

}
