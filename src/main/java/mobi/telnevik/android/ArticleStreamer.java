/*
 * Writes one article page as HTML bytes into the write end of a ParcelFileDescriptor, on whatever
 * thread runs it. run writes a header built from the resource provider's style sheet, then finds
 * the dictionary ids for the request's language span. It gathers headwords through Api calls and
 * writes each non-empty article body returned per id. If none was written, it writes a not-found
 * notice and any spelling suggestions as gdlookup links, then closing bytes from Api. An
 * ApiException in that sequence becomes an error message that ends the HTML; the stream and
 * descriptor are closed last.
 */
package mobi.telnevik.android;

import android.os.ParcelFileDescriptor;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

import mobi.telnevik.android.free.R;

final class ArticleStreamer implements Runnable {
    private ParcelFileDescriptor descriptor;
    private TextSpan request;
    final ResourceProvider resourceProvider;

    ArticleStreamer(ResourceProvider resourceProvider, final ParcelFileDescriptor descriptor, final TextSpan request) {
        this.resourceProvider = resourceProvider;
        this.descriptor = descriptor;
        this.request = request;
    }

    /**
     * Escape characters that have special meaning in HTML.
     */
    private static String escapeHtml(final String param) {
        return param.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    @Override
    public void run() {
        ResourceProvider.log("Streaming article");
        byte[] articleBody;

        // The stream wraps the descriptor's file descriptor; both are closed at the end of run,
        // stream first, and close failures are ignored.
        final FileOutputStream fileOutputStream = new FileOutputStream(descriptor.getFileDescriptor());

        try {
            try {
                fileOutputStream.write(Api.fn3d61380c259aed3e34f85cfbf90902ee(resourceProvider.buildStyleSheet()));
                ResourceProvider.log("Beginning written");

                // Ids are looked up for the request's start and end languages; the same list
                // drives both the headword message and the article loop.
                final ArrayList<byte[]> articleIds = GDActivity.findDictIds(request.start, request.end);

                final Tagged headwords = new Tagged();
                headwords.setName(request.text);

                for (final byte[] articleId : articleIds) {
                    headwords.addValue(com.google.a.a.a_2.a(articleId));
                }

                headwords.setCount(4);

                StringList headwordList;
                headwordList = StringList.parseFrom(Api.fnae1f83066c3aaa22dde13743e5db38b3(headwords.toByteArray()));

                // The request text always ends up first in the list: appended when the lookup
                // returned nothing, inserted at index 0 otherwise, so a result of [x, y] becomes
                // [text, x, y].
                if (headwordList.getStringCount() == 0) {
                    headwordList.addString(request.text);
                } else {
                    headwordList.getStrings().add(0, request.text);
                }

                final byte[] tagged = headwordList.toByteArray();
                // Decides between the article output and the not-found page; only a non-empty body
                // sets it.
                boolean wroteSomething = false;

                for (final byte[] articleId : articleIds) {
                    articleBody = Api.fn754ee712af6bc68bf0dbd1a9b06bd2ae(tagged, articleId);
                    if (articleBody.length > 0) {
                        ResourceProvider.log("Writing article entry");
                        fileOutputStream.write(articleBody);
                        wroteSomething = true;
                    }
                }

                if (!wroteSomething) {
                    // The resource template receives the escaped request text and the escaped
                    // language-pair label in that order; getBytes uses the platform default
                    // charset here and below.
                    fileOutputStream.write(String
                            .format("<div class='gdnotfound'>" + resourceProvider.getContext().getString(R.string.no_results_for_in) + "</div>",
                                    escapeHtml(request.text), escapeHtml(GDActivity.formatLangPair(request.start, request.end, resourceProvider.getContext())))
                            .getBytes());
                    headwords.setCount(4);
                    // The same headwords message is reused for the suggestion lookup, and
                    // headwordList is replaced by its result.
                    headwordList = StringList.parseFrom(Api.fnc94e74e1b3079733668ca7c8dc9ba98d(headwords.toByteArray()));
                    if (headwordList.getStringCount() > 0) {
                        fileOutputStream.write(("<div class='gdspellsuggestion'>" + resourceProvider.getContext().getString(R.string.spelling_suggestions) + " ")
                                .getBytes());
                        // Each suggestion becomes a link whose word parameter is URL-encoded as
                        // UTF-8 while its visible text is HTML-escaped; commas go between links
                        // but not after the last, so three suggestions give a, b, c.
                        for (int i = 0; i < headwordList.getStringCount(); ++i) {
                            final String suggestion = headwordList.getString(i);
                            fileOutputStream.write(("<a href='gdlookup://localhost/?word=" + URLEncoder.encode(suggestion, "utf-8") + "'>"
                                    + escapeHtml(suggestion) + "</a>").getBytes());
                            if (i != headwordList.getStringCount() - 1) {
                                fileOutputStream.write(", ".getBytes());
                            }
                        }
                        fileOutputStream.write("</div>".getBytes());
                    }
                }

                ResourceProvider.log("Finishing article");
                fileOutputStream.write(Api.fn6595593e347d39fc05ab7b027024b391());
            } catch (final Exception e) {
                // Only ApiException is handled here; a rethrown IOException reaches the outer
                // catch, and other exceptions leave run.
                if (!(e instanceof Api.ApiException))
                    throw e;
                ResourceProvider.log("Api exception: " + e.getMessage());
                // Errors with this particular message use the bare error template
                final boolean bare = e.getMessage().hashCode() == 1501781778;

                // The normal closing bytes were not written on this path, so the closing body and
                // html tags are appended after the escaped message.
                fileOutputStream.write((String.format(
                        resourceProvider.getContext().getString(bare ? R.string.article_retrieval_error_bare : R.string.article_retrieval_error),
                        escapeHtml(e.getMessage())) + "</body></html>").getBytes());
            }
        } catch (final IOException e) {
        }
        try {
            fileOutputStream.close();
            ResourceProvider.log("Stream closed");
        } catch (final IOException e) {
        }
        try {
            descriptor.close();
            ResourceProvider.log("Fd closed");
        } catch (IOException exception) {
        }
    }
}
