package noise.tools.io;

// extended by {@link ParsableToList}
public interface Parsable<T> {
    
    T parse(String s) throws IllegalArgumentException;
}
