// Stand-in for the game wall UI library's callback type (the maker's own, not served by any registry): the owner of
// the wall's view (the app's game wall plug-in), handed to the view and kept as IxbeNiaView.plugin.
package gamewallui

interface IxbeNiaCallbacks
