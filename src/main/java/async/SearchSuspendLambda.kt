/*
 * Suspending wrapper that passes the paging arguments and optional collection id straight to
 * search.
 */
package async

suspend fun SearchRepository.searchSuspend(offset: Int, limit: Int, collectionId: String?) =
    search(offset, limit, collectionId)
