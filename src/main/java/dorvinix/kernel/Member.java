package dorvinix.kernel;

import java.io.Serializable;

/**
 * A maker or a decider of a session.
 */
public class Member implements Serializable {

	private Author author;

	public Member(Author author) {
		this.author = author;
	}

	public Author getAuthor() {
		return author;
	}
}
