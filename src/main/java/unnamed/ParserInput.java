package unnamed;

/**
 * Named by the cache and request library types; carries nothing they need yet.
 */
public interface ParserInput {
}
