package parser;

import creatives.CreativeRegistry;

/**
 * A news configuration parser whose subclasses shape the data (TalbeVioParser).
 */
public class PromoParser extends CreativeRegistry {
}
