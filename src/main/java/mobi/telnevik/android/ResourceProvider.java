/*
 * Content provider that serves dictionary pages and files as file descriptors. Articles are
 * streamed into a pipe by an ArticleStreamer thread with unknown length, while resources, audio
 * and the welcome page are built in memory and pushed through pipeBytes. Assets come from the
 * bundled assets or from style files in the config directory. buildStyleSheet picks the style
 * sheet names for the welcome page and caches the config paths used by the asset/config branch.
 * Failures inside openAssetFile reach the caller as FileNotFoundException.
 */
package mobi.telnevik.android;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ResourceProvider extends ContentProvider
{
  // Handled requests (path segments):
  //
  //   article/<int>/<int>/<word>   -- article text, streamed through a pipe
  //   resource/<id>/<name>         -- dictionary resource
  //   audio/<id>/<name>            -- dictionary audio
  //   asset/<name>                 -- bundled <name>.png asset
  //   asset/config/<file>          -- user style sheet from the config directory
  //   welcome                      -- welcome page

  public final static Uri articleUri = Uri.parse("content://mobi.telnevik.android.free/article");

  /**
   * styleFile and nightStyleFile stay null until buildStyleSheet first runs; zeroFile and nullFile
   * are set once in the constructor and are used only by createPipe.
   */
  private File styleFile, nullFile, zeroFile, nightStyleFile;

  public ResourceProvider()
  {
    zeroFile = new File( "/dev/zero" );
    nullFile = new File( "/dev/null" );
  }

  static void log( String message )
  {
    GDActivity.logDebug( message );
  }

  @Override
  public boolean onCreate()
  {
    return true;
  }

  @Override
  public Cursor query( Uri uri, String[] projection, String selection,
                       String[] selectionArgs, String sortOrder )
  {
    return null;
  }

  @Override
  public String getType( Uri uri )
  {
    List< String > segments = uri.getPathSegments();

    // Only the four-segment article form reports a type, text/html; every other URI returns null.
    return ( segments.size() == 4 && segments.get( 0 ).equals( "article" ) ) ?
      "text/html" : null;
  }

  @Override
  public Uri insert( Uri uri, ContentValues values )
  {
    return null;
  } // insert

  @Override
  public int delete( Uri uri, String selection, String[] selectionArgs )
  {
    return 0;
  } // delete

  @Override
  public int update( Uri uri, ContentValues values, String selection, String[] selectionArgs )
  {
    return 0;
  }

  /**
   * Returns the read end with a declared length of bytes.length. If the first write stops short, a
   * DescriptorWriter thread writes the remaining bytes and takes over pipe[1]. Otherwise the
   * write end is closed here, so the reader sees end of stream. Empty input writes 0 bytes, which
   * is not below 0, so the write end closes at once.
   */
  private AssetFileDescriptor pipeBytes( byte[] bytes )
    throws FileNotFoundException
  {
    ParcelFileDescriptor[] pipe = createPipe();

    try
    {
      int written = Api.fn5a1aaa3ac33f5bb0d9cb008187e9805a( pipe[ 1 ].getFileDescriptor(), bytes );

      if( written < bytes.length )
      {
        GDActivity.logDebug( "Only managed to write " + Integer.toString( written ) + " bytes, rest will go through a thread" );

        // The thread is handed pipe[1] and the written count, so this method must not close that
        // end.
        Thread thread = new Thread( new DescriptorWriter( this, pipe[ 1 ], bytes, written ) );

        thread.start();
      }
      else
        pipe[ 1 ].close();

      // The declared length is the full array even while part of it is still being written.
      // Example: 10000 bytes with 4096 written at first still reports 10000.
      return new AssetFileDescriptor( pipe[ 0 ], 0, bytes.length );
    }
    catch( IOException x )
    {
      throw new FileNotFoundException( "Failed to close the fd" );
    }
    catch( Exception x )
    {
      // Only Api.ApiException becomes FileNotFoundException; any other exception propagates
      // unchanged.
      if( !( x instanceof Api.ApiException ) )
        throw x;
      throw new FileNotFoundException( "Non-blocking write failure: " + x.getMessage() );
    }
  }


  private ParcelFileDescriptor[] createPipe()
    throws FileNotFoundException
  {
    // /dev/zero is opened read-only and /dev/null write-only to get two descriptors for the Api
    // call. Callers then use index 0 as the read end and index 1 as the write end.
    ParcelFileDescriptor[] pipe = new ParcelFileDescriptor[] {
      ParcelFileDescriptor.open( zeroFile, ParcelFileDescriptor.MODE_READ_ONLY ),
      ParcelFileDescriptor.open( nullFile, ParcelFileDescriptor.MODE_WRITE_ONLY )
    };

    try
    {
      Api.fnd65587d285f3bac64a9714b3dd06bf82( pipe[ 0 ].getFileDescriptor(), pipe[ 1 ].getFileDescriptor() );

      return pipe;
    }
    catch( Exception x )
    {
      if( !( x instanceof Api.ApiException ) )
        throw x;
      throw new FileNotFoundException( "Failed to create pipe: " + x.getMessage() );
    }
  }

  public static String buildArticleUri( String word, int groupId, int order )
  {
    // Example: buildArticleUri("cat", 3, 1) ends in article/3/1/cat, and appendPath encodes the
    // word.
    Uri.Builder builder = articleUri.buildUpon();

    builder.appendPath( Integer.toString( groupId ) );
    builder.appendPath( Integer.toString( order ) );
    builder.appendPath( word );

    return builder.build().toString();
  }

  public static TextSpan parseArticleUri( Uri uri )
  {
    List< String > segments = uri.getPathSegments();

    // The group id lands in span.start and the order in span.end, mirroring buildArticleUri.
    // Non-numeric numbers throw NumberFormatException, and any other shape returns null.
    TextSpan span = null;

    if( segments.size() == 4 && segments.get( 0 ).equals( "article" ) )
    {
      span = new TextSpan();

      span.start = Integer.parseInt( segments.get( 1 ) );
      span.end = Integer.parseInt( segments.get( 2 ) );
      span.text = segments.get( 3 ); 
    }

    return span;
  }

  public static byte[] loadResource( Uri uri, Context context, String articleUriString )
  {
    List< String > segments = uri.getPathSegments();

    if( segments.size() == 3 && ( segments.get( 0 ).equals( "resource" ) || segments.get( 0 ).equals( "audio" ) ) )
    {
      byte[] id = DictionaryId.fromString( segments.get( 1 ) );
      String name = segments.get( 2 );

      try
      {
        try
        {
          GDActivity.init( context );

          return Api.fndd5801a394525da26775b8163297e857( id, name );
        }
        catch( Exception e )
        {
          // A missing resource is the only exception handled here; others go to the outer catch,
          // which logs them and returns null.
          if( !( e instanceof Api.NoSuchResourceException ) )
            throw e;
          GDActivity.logDebug( "No such resource found" );

          // Missing audio falls back to the other dictionaries of the requesting article.
          // articleUriString gives the group and order, findDictIds lists their ids, and each
          // type-5 dictionary other than the original is tried in turn.
          if( segments.get( 0 ).equals( "audio" ) )
          {
            TextSpan span = parseArticleUri( Uri.parse( articleUriString ) );

            if( span != null )
            {
              ArrayList< byte[] > groupDictIds = GDActivity.findDictIds( span.start, span.end );

              for( byte[] dictId : groupDictIds )
              {
                Query dict;

                synchronized( GDActivity.lock )
                {
                  // dictsById is read under GDActivity.lock. The id is wrapped in a ByteBuffer so
                  // the lookup compares array contents, not identity.
                  dict = GDActivity.dictsById.get( ByteBuffer.wrap( dictId ) );
                }

                if( dict != null && dict.getType() == 5 && !Arrays.equals( dictId, id ) )
                {
                  GDActivity.logDebug( "Attempting an lsa dictionary" );

                  try
                  {
                    return Api.fndd5801a394525da26775b8163297e857( dictId, name );
                  }
                  catch( Exception nested )
                  {
                    // A missing resource in one fallback moves on to the next id; when none has
                    // it, the loop ends and null is returned.
                    if( !( nested instanceof Api.NoSuchResourceException ) )
                      throw nested;
                    // Ignore
                  }
                }
              }
            }
          }
        }
      }
      catch( Exception e )
      {
        GDActivity.logDebug( "Error reading resource directly: " + e.getMessage() );
      }
    }

    return null;
  }

  final byte[] buildStyleSheet()
  {
    // Names are added in a fixed order, built-in sheets first. Example: night mode, display style
    // 0, the other options off and a night file present give article-style-st-modern-inv.css, then
    // config/article-style-night.css.
    StringList styles = new StringList();

    if( GDActivity.settings.getDisplayStyle() != 0 )
      styles.addString( "article-style-st-modern.css" );
    if( GDActivity.settings.isNightMode() )
      styles.addString( "article-style-st-modern-inv.css" );
    if( GDActivity.settings.isCondensedDisplay() )
      styles.addString( "article-style-condensed.css" );
    if( GDActivity.settings.isHighlightStressedLetters() )
      styles.addString( "article-style-highlight-stress.css" );

    // User style sheets from the config directory go last.
    
    if ( styleFile == null )
    {
      // The paths are fixed on the first call, so a later change to GDActivity.configDir is not
      // picked up here.
      styleFile = new File( GDActivity.configDir, "article-style.css" );
      nightStyleFile = new File( GDActivity.configDir, "article-style-night.css" );
    }

    // At most one user sheet is added: the day file in day mode or the night file in night mode,
    // and each only if it exists. The config/ prefix matches the asset/config branch of
    // openAssetFile.
    if ( !GDActivity.settings.isNightMode() )
    {
      if ( styleFile.exists() )
        styles.addString( "config/article-style.css" );
    }
    else if ( nightStyleFile.exists() )
    {
      styles.addString( "config/article-style-night.css" );
    }
    
    return styles.toByteArray();
  }

  @Override
  public AssetFileDescriptor openAssetFile( Uri uri, String mode )
    throws FileNotFoundException
  {
    GDActivity.logDebug( "Request for resource: " + uri );

    try
    {
      List< String > segments = uri.getPathSegments();

      if( segments.size() > 1 )
      {
        if( segments.size() == 4 && segments.get( 0 ).equals( "article" ) )
        {
          // The size and first-segment checks above are the same ones parseArticleUri makes, so
          // span is never null here.
          final TextSpan span = parseArticleUri( uri );

          GDActivity.logDebug( "Request for word " + span.text );

          GDActivity.init( getContext() );

          // The streaming thread owns the write end, and the unknown length lets the reader read
          // until the stream ends.
          ParcelFileDescriptor[] pipe = createPipe();

          Thread thread = new Thread( new ArticleStreamer( this, pipe[ 1 ], span ) );

          thread.start();

          return new AssetFileDescriptor( pipe[ 0 ], 0, AssetFileDescriptor.UNKNOWN_LENGTH );
        }
        else
        if( segments.size() == 3 && ( segments.get( 0 ).equals( "resource" ) || segments.get( 0 ).equals( "audio" ) ) )
        {
          // Unlike loadResource, this has no audio fallback: a missing resource throws and becomes
          // FileNotFoundException below.
          byte[] bytes = Api.fndd5801a394525da26775b8163297e857( DictionaryId.fromString( segments.get( 1 ) ), segments.get( 2 ) );

          GDActivity.logDebug( "Resource size: " + Integer.toString( bytes.length ) );

          return pipeBytes( bytes );

        } else
          if ( segments.get( 0 ).equals( "asset" ) )
          {
            // asset/config needs a third segment; with only two, get(2) throws and ends as
            // FileNotFoundException.
            if ( segments.get( 1 ).equals( "config" ) )
            {
              ParcelFileDescriptor styleDescriptor = null;
              if ( segments.get( 2 ).equals( "article-style.css" ) )
              {
                styleDescriptor = ParcelFileDescriptor.open(styleFile, ParcelFileDescriptor.MODE_READ_ONLY );
              }
              else if ( segments.get( 2 ).equals( "article-style-night.css" ) )
              {
                styleDescriptor = ParcelFileDescriptor.open(nightStyleFile, ParcelFileDescriptor.MODE_READ_ONLY );
              }
              return new AssetFileDescriptor( styleDescriptor, 0, AssetFileDescriptor.UNKNOWN_LENGTH );
            }
            else
            {
              String assetName = segments.get( 1 );
              GDActivity.logDebug( "Retrieving asset " + assetName );
              return getContext().getAssets().openFd( assetName + ".png" );
            }
          }
      }
      else
      if( segments.size() == 1 && segments.get( 0 ).equals( "welcome" ) )
      {
        byte[] style = buildStyleSheet();

        // Header, empty body and footer are joined in order. Example: a 300-byte header and a
        // 50-byte footer give 350 bytes, with the footer copied at offset 300.
        byte[] header = Api.fn3d61380c259aed3e34f85cfbf90902ee( style );
        byte[] body = "".getBytes();
        byte[] footer = Api.fn6595593e347d39fc05ab7b027024b391();
        byte[] bytes = new byte[ header.length + body.length + footer.length ];
        System.arraycopy( header, 0, bytes, 0, header.length );
        System.arraycopy( body, 0, bytes, header.length, body.length );
        System.arraycopy( footer, 0, bytes, header.length+body.length, footer.length );
        return pipeBytes( bytes );
      }
    }
    catch( Exception x )
    {
      // Every exception from the branches, including FileNotFoundException from pipeBytes, is
      // rewrapped with its message.
      GDActivity.logDebug( "Exception caught: " + x.getMessage() );
      throw new FileNotFoundException( x.getMessage() );
    }

    // Reached when no branch matched, for example a two-segment URI with an unknown first segment,
    // or an empty path.
    throw new FileNotFoundException( "Unknown request type" );
  }
}
