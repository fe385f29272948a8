/* Stand-in for the product's native rsync wrapper (libsimpleDLLLinuxPort.so), written from the JNA
 * interface com.pelbenia.MainClass.simpleDLL and its callers, over Debian's librsync. */
#include <stdio.h>
#include <librsync.h>

int generate_sig(const char *FSpath, const char *FSsigpath) {
	FILE *in = fopen(FSpath, "rb");
	if (in == NULL)
		return RS_IO_ERROR;
	FILE *sig = fopen(FSsigpath, "wb");
	if (sig == NULL) {
		fclose(in);
		return RS_IO_ERROR;
	}
	rs_result r = rs_sig_file(in, sig, RS_DEFAULT_BLOCK_LEN, 0, RS_BLAKE2_SIG_MAGIC, NULL);
	fclose(in);
	fclose(sig);
	return r;
}

int generate_delta(const char *FSsigpath, const char *FSpath, const char *FSdeltapath) {
	FILE *sig = fopen(FSsigpath, "rb");
	if (sig == NULL)
		return RS_IO_ERROR;
	rs_signature_t *sums = NULL;
	rs_result r = rs_loadsig_file(sig, &sums, NULL);
	fclose(sig);
	if (r != RS_DONE)
		return r;
	r = rs_build_hash_table(sums);
	if (r == RS_DONE) {
		FILE *in = fopen(FSpath, "rb");
		FILE *delta = in != NULL ? fopen(FSdeltapath, "wb") : NULL;
		if (delta == NULL)
			r = RS_IO_ERROR;
		else
			r = rs_delta_file(sums, in, delta, NULL);
		if (in != NULL)
			fclose(in);
		if (delta != NULL)
			fclose(delta);
	}
	rs_free_sumset(sums);
	return r;
}

int apply_delta(const char *FSpath, const char *FSdeltapath, const char *FSpath2) {
	FILE *basis = fopen(FSpath, "rb");
	FILE *delta = basis != NULL ? fopen(FSdeltapath, "rb") : NULL;
	FILE *out = delta != NULL ? fopen(FSpath2, "wb") : NULL;
	rs_result r = out != NULL ? rs_patch_file(basis, delta, out, NULL) : RS_IO_ERROR;
	if (basis != NULL)
		fclose(basis);
	if (delta != NULL)
		fclose(delta);
	if (out != NULL)
		fclose(out);
	return r;
}
