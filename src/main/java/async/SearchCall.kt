package async

/** The stop search of [repository] as a suspend function (offset, limit, collection id). */
class SearchSuspendLambda(private val repository: SearchRepository) : suspend (Int, Int, String?) -> Any? {

    override suspend fun invoke(offset: Int, limit: Int, collectionId: String?): Any? =
        repository.searchSuspend(offset, limit, collectionId)
}
